package com.jalvaza.lewan.lib.entity;

import java.io.Serializable;

/**
 * WebEntity 的 data 部分。
 */
public class WebChildEntity implements Serializable {
}
