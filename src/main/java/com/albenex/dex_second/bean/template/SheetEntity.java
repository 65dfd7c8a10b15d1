package com.albenex.dex_second.bean.template;

import java.io.Serializable;

public class SheetEntity implements Serializable {
}
