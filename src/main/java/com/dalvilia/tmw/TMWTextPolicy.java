package com.dalvilia.tmw;

/**
 * One text item of a user-defined watermark layout; TMWBitmapText keeps a list of them
 * (setTmwTextPolicies). Nothing reads an item's values yet, so it carries none.
 */
class TMWTextPolicy {
}
