package com.albenex.event;

//占位
public class PlaceholderBean
{
}
