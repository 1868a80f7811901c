/*
 * Lets the user take an avatar photo or choose one from the gallery, then sends it through a
 * square crop. A tap in the dialog calls openCameraOrPicker. That method creates an empty
 * timestamped .jpg in the image directory, keeps it in imageFile and a Uri for it in imageUri,
 * then starts the camera or the gallery on the host Activity. When results come back,
 * cropImageFile crops the camera file, and handlePickedUri turns a gallery Uri into a file and
 * crops that. Both crops write a 400x400 JPEG to imageUri, which getBitmapFromUri can then decode,
 * and deleteImageFile removes the file afterwards.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.FileUtils;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设置用户头像弹出框，LeWanDialog
 */

public class LeWanSetImageDialog extends LeWanDialog implements View.OnClickListener {
    /**
     * Held as an Activity because startActivityForResult is called on it, so each camera, gallery
     * and crop result goes to that Activity's onActivityResult with the request codes below.
     */
    private Activity activity;
    private TextView cameraView;
    private TextView localPhotoView;
    private TextView cancelView;

    /**
     * Created by openCameraOrPicker; the camera writes into it and the crop later overwrites it.
     * It is null until that method has run, so cropImageFile and deleteImageFile depend on that
     * call.
     */
    private File imageFile;  //拍照
    /**
     * Set when the camera or gallery flow starts, and used as the crop output; for a camera
     * capture cropping overwrites the file it reads.
     */
    public Uri imageUri;  //当前拍照图片地址

    //拍照请求码
    public static final int CAMERA_REQUEST_CODE = 1;
    //裁剪请求码
    public static final int CROP_REQUEST_CODE = 0;
    //取图像请求码
    public static final int PICK_REQUEST_CODE = 1002;

    /**
     * initViews must run before setListeners, because setListeners uses the TextViews that
     * initViews looks up.
     */
    public LeWanSetImageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
        setListeners();
    }

    /**
     * The base dialog's title and buttons are hidden, so the three text rows of the inflated
     * layout are the only controls.
     */
    private void initViews() {
        View contentView = View.inflate(activity, R.layout.dialog_select_image, null);
        cameraView = (TextView) contentView.findViewById(R.id.tv_camera);
        localPhotoView = (TextView) contentView.findViewById(R.id.tv_local_photo);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancle);
        setTitleVisible(false);
        hideButtons();
        addCustomView(contentView, null);
    }

    private void setListeners() {
        cancelView.setOnClickListener(this);
        localPhotoView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The camera row passes type 1 and the gallery row type 0. Whichever row is tapped, the
        // dialog closes once the chosen app has been started.
        int id = v.getId();
        if (id == R.id.tv_camera) {
            openCameraOrPicker(1);
        } else if (id == R.id.tv_local_photo) {
            openCameraOrPicker(0);
        } else if (id == R.id.tv_cancle) {
            dismiss();
        }
        dismiss();
    }

    /**
     * 打开系统相册或者照相机
     *
     * @param type 0 为相册，其他为拍照
     */
    public void openCameraOrPicker(int type) {
        // Any failure in this block ends in a toast and starts no app, for example createNewFile
        // throwing or the FileProvider not covering the image directory.
        try {
            //创建各种图片路径,保存用户头像不管是拍摄还是图库中找
            File imageDir = new File(PathUtils.getImageDir());
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            // The name comes from a millisecond timestamp, so a second call within the same
            // millisecond reuses the existing file instead of failing.
            imageFile = new File(imageDir, createImageFileName());
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            // 对目标文件赋权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M on, the Uri comes from the FileProvider whose authority is the
                // package name plus ".fileprovider", and getUriForFile throws if no such provider
                // covers the file. Older versions get a plain file Uri.
                imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName()+".fileprovider", imageFile);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }

            // The gallery branch does not pass imageUri to the picker; the Uri is prepared here
            // only as the output of the later crop.
            if (type == 0) {
                //从相册取图片
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, PICK_REQUEST_CODE);
            } else {
                //拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        } catch (Exception e) {
            ToastUtil2.showToast(activity, "处理图片出现错误");
        }
    }

    /**
     * 打开系统文档选择图片并剪裁
     */
    public Intent createPickImageIntent() {
        // Uses imageUri as the crop output, so openCameraOrPicker must have set it first.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT,null);
        intent.setType("image/*");
        applyCropExtras(intent);
        return intent;
    }

    /**
     * Sets the extras read by the crop activity: a 1:1 aspect, 400x400 output, no face detection
     * and scaling allowed. return-data false makes the crop write the result to imageUri as JPEG
     * instead of returning a bitmap in the result Intent. The grant flags let the crop app read
     * the source Uri and write the output Uri.
     */
    private void applyCropExtras(Intent intent) {
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * 裁剪图片文件
     */
    public void cropImageFile() {
        // The stream is opened only to check that the file has bytes. The file that
        // openCameraOrPicker creates empty has 0 bytes until the camera writes it, and in that
        // case no crop starts. The stream is closed in finally either way.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imageFile);
            if (imageFile != null && imageFile.exists() && fis.available() > 0) {
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                // Input and output are both imageUri, so the cropped image replaces the photo in
                // the same file.
                cropIntent.setDataAndType(imageUri, "image/*");
                applyCropExtras(cropIntent);
                activity.startActivityForResult(cropIntent, CROP_REQUEST_CODE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fis);
        }
    }


    /**
     * 处理从相册获取的图片
     */
    public void handlePickedUri(Uri imageUri) {
        // The parameter imageUri hides the field: the picked image is the crop input, while
        // applyCropExtras still sends the field imageUri, the empty file from openCameraOrPicker,
        // as the output. If no file path is found for the Uri, the method returns without
        // cropping; I/O errors are only printed.
        FileInputStream fis = null;
        try {
            File pickedFile = getFileFromUri(imageUri, getContext());
            if (pickedFile == null) {
                return;
            }
            Uri pickedUri;
            // 对目标文件赋权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pickedUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName()+".fileprovider", pickedFile);
            } else {
                pickedUri = Uri.fromFile(pickedFile);
            }
            fis = new FileInputStream(pickedFile);
            if (pickedFile != null && pickedFile.exists() && fis.available() > 0) {
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(pickedUri, "image/*");
                applyCropExtras(cropIntent);
                activity.startActivityForResult(cropIntent, CROP_REQUEST_CODE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fis);
        }
    }

    /**
     * 获取图片文件
     */
    public static File getFileFromUri(Uri uri, Context context) {
        // For a file Uri the path is percent-decoded (%20 becomes a space) and looked up in
        // MediaStore by its DATA column. If rows match, the stored path of the last row replaces
        // it.
        if ("file".equals(uri.getScheme())) {
            String encodedPath = uri.getEncodedPath();
            if (encodedPath != null) {
                encodedPath = Uri.decode(encodedPath);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{encodedPath}, null);
                int imageId = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    imageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    encodedPath = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                // imageId stays 0 when no row matched; the id is only logged, and the file is still
                // built from the path.
                if (imageId != 0) {
                    Uri contentUri = Uri.parse("content://media/external/images/media/" + imageId);
                    System.out.println("temp uri is :" + contentUri);
                }
            }
            if (encodedPath != null) {
                return new File(encodedPath);
            }
        } else if ("content".equals(uri.getScheme())) {
            // For a content Uri the path comes from the DATA column of the first row. null is
            // returned when there is no row, when that column is null, and for any scheme other
            // than file or content.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            String imagePath = null;

            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                imagePath = cursor.getString(columnIndex);
            }

            cursor.close();
            return imagePath != null ? new File(imagePath) : null;
        }
        return null;
    }

    /**
     * Decodes the whole image at full size from any Uri the content resolver can open. It returns
     * null when the Uri can't be opened, and BitmapFactory also returns null for data it can't
     * decode.
     */
    public Bitmap getBitmapFromUri(Uri uri) {
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    public File getImageFile() {
        return imageFile;
    }

    /**
     * The pattern yyyyMMddHHmmssSSS gives 17 digits, so with ".jpg" each name is 21 characters and
     * names sort by creation time.
     */
    public synchronized String createImageFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timeStamp = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        return timeStamp + ".jpg";
    }

    /**
     * 删除临时图片文件
     */
    public void deleteImageFile() {
        // Depends on imageFile having been set by openCameraOrPicker; the result of delete is not
        // checked.
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }
}
