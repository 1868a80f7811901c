package com.meldario.lwyx;

/**
 * 权限声明
 */
public final class PermissionHolder {
  /**
   * 个推服务权限声明
   */
  public static final class GetuiPermission {
    /**
     * 个推服务权限声明
     */
    public static final String PERMISSION = "getui.permission.GetuiService.com.meldario.lwyx" ;
  }
}
