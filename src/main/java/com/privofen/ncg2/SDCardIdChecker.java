package com.privofen.ncg2;

/**
 * Registered through Ncg2Agent's package-private setSdcardIdChecker.
 */
public interface SDCardIdChecker {
    /**
     * 사용자 커스터마이징이 필요한 SD Card ID 검사 플러그인 기능<br>
     * SDK내부에서 SD Card ID를 검사해야하는 시점에서 사용자가 디바이스의 SD Card ID가
     * 정상인지에 대한 검사 액션을 수행할 수 있도록 함
     * @return SD Card ID
     */
    public String[] check();
}
