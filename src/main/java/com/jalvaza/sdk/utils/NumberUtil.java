package com.jalvaza.sdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数值转换工具类
 *
 */
public class NumberUtil {

    /**
    * 将double型数据格式化为保留两位小数的字符串
    * @param data 需要保留两位小数的double型数据
    * @return 字符串型数据
    */
   public static String formatTwoDecimals(Double data) {
       // The result always has exactly two decimals, rounded with DecimalFormat's default
       // half-even mode: 1.5 gives "1.50" and 0.125 gives "0.12".
       DecimalFormat df = new DecimalFormat("0.00");
       return df.format(data);
   }

   /**
    * 将String型数值格式化为保留两位小数的字符串
    * @param data 需要保留两位小数的String型数据
    * @return 字符串型数据
    */
   public static String formatTwoDecimalsFromString(String data) {
       // A non-numeric string makes Double.valueOf throw NumberFormatException.
       Double temp = Double.valueOf(data);
       DecimalFormat df = new DecimalFormat("0.00");
       return df.format(temp);
   }

   /**
    * 格式化float类型小数保留位数
    * @param data - 原float数据
    * @param pattern - 格式化匹配格式
    * @return 格式化后的字符串
    */
   public static String formatFloatWithPattern(float data, String pattern) {
       double temp = data;
       DecimalFormat df = new DecimalFormat(pattern);
       return df.format(temp);
   }

   /**
    * 通过传入的参数数据读取第一个BigDecimal数据进行运算
    * @param op - 0：加法运算，1：减法运算，2：乘法运算，3：除法运算
    * @param type - 转换为的数值类型,1:double,2:String,3:float
    * @param scale - 计算后保留的小数位数（四舍五入）
    * @param datas - BigDecimal数据参数
    * @return 按type转换后的结果，type不支持时返回null
    */
   public static Object calculateDecimals(int op, int scale, int type, BigDecimal ... datas) {
       int length = datas.length;
       BigDecimal result = null;
       // Values are folded left to right: op 1 with 10, 3, 2 gives (10 - 3) - 2 = 5. A single
       // value is returned unchanged apart from the final scale.
       if (1 == length) {
           result = datas[0];
       } else {
           int j = 0;
           for (int i = 0; i < length; i++) {
               if (i == 0) {
                   result = datas[i];
               }
               // j only runs up to length - 1, so each of datas[1] to datas[length - 1] is applied
               // exactly once.
               if (j < length - 1) {
                   j = i + 1;
                   switch (op) {
                    case 0:
                        result = result.add(datas[j]);
                        break;
                    case 1:
                        result = result.subtract(datas[j]);
                        break;
                    case 2:
                        result = result.multiply(datas[j]);
                        break;
                    case 3:
                        // Each division is rounded to 3 decimals, or to scale when scale is larger,
                        // before the next step: 1 / 3 at scale 5 gives 0.33333.
                        result = result.divide(datas[j], Math.max(scale, 3), RoundingMode.HALF_UP);
                        break;

                    // An unknown op leaves result as datas[0].
                    default:
                        break;
                    }
               }

           }
       }

       // Final rounding is half-up to scale. Types 1, 2 and 3 return a boxed Double, a String and
       // a boxed Float; any other type returns null.
       switch (type) {
        case 1:
            double d = result.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
            return d;
        case 2:
            String str = result.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
            return str;
        case 3:
            float f = result.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
            return f;
        default:
            break;
        }

       return null;
   }

}
