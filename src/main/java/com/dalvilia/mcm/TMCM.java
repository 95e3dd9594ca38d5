package com.dalvilia.mcm;

import com.dalvilia.mcm.module.TMCMCore;

/**
 * TMCM API under the name TMASCore uses; the work is TMCMCore's.
 */
public class TMCM extends TMCMCore {
}
