package com.sydetia.jiyili.model;

import java.io.Serializable;

/**
 * Entity基类
 */
@SuppressWarnings("serial")
public class BaseModel implements Serializable {
}
