/*
 * A serializable response wrapper holding a message, a numeric code, the contine string and a
 * typed list of items.
 */
package com;

import java.io.Serializable;
import java.util.List;

public class BaseListModel<T> implements Serializable {

    private String msg;
    private int code;
    private String contine;
    private List<T> data;


    /**
     * contine and data stay null until their setters are called.
     */
    public BaseListModel(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }



    public String getContine() {
        return contine;
    }

    public void setContine(String contine) {
        this.contine = contine;
    }


    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The list is printed under the label "result", and contine is left out.
        return "BaseModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + data +
                '}';
    }
}
