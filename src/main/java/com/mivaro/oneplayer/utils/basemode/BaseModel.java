package com.mivaro.oneplayer.utils.basemode;

import java.io.Serializable;

/**
 * 数据模型基类
 */
public class BaseModel implements Serializable {
}
