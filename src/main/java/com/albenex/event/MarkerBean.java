package com.albenex.event;

//标示
public class MarkerBean
{
}
