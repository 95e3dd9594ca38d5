package com.dalvilia.mcm.define;

/**
 * TMCM 정의 (TMCMCore 와 TMAMCP 가 구현함)
 */
public interface TMCMDefine {
}
