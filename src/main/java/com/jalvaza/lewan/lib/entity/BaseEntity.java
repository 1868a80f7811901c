package com.jalvaza.lewan.lib.entity;

import java.io.Serializable;

/**
 * 服务端返回实体的基类。
 */
public class BaseEntity implements Serializable {
}
