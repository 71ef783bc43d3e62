/*
 * Generic reply wrapper; T is the type of data, fixed by the TypeReference used when parsing.
 */
package com.sydetia.jiyili.model;

/**
 * 接口返回结果: {"code":1,"error":"","data":...}, code 为 1 表示成功
 */
public class BaseResultModel<T> extends BaseModel {

    /**
     * Stays 0 if the reply has no code, which does not mean success.
     */
    private int code;

    private String error;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
