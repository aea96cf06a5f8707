package com.rentelin.toothdiary.component.social.share;

/**
 * Holds no state or behaviour; only the type itself is defined here.
 */
public class ShareHolder {
}
