package com.albenex.event;

//哨兵
public class SentinelBean
{
}
