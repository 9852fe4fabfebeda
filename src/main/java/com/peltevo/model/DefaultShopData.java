package com.peltevo.model;

import java.io.Serializable;

/**
 * 默认店铺,由MLAppDiskCache缓存。代码中没有读取它的字段,所以这里不声明字段。
 */
public class DefaultShopData implements Serializable {
}
