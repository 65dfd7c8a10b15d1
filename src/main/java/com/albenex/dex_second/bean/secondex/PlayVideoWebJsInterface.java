package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class PlayVideoWebJsInterface implements Serializable {
}
