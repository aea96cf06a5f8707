/*
 * Fixes the generic action base to share requests: ShareData goes in and a ShareHolder result
 * comes out, for any SocialActivity delegate.
 */
package com.rentelin.toothdiary.component.social.share;

import com.rentelin.toothdiary.component.social.delegate.SocialActivity;
import com.rentelin.toothdiary.component.social.internal.SocialAction;

public abstract class AbsSocialShare<Delegate extends SocialActivity>
        extends SocialAction<ShareData, Delegate, ShareHolder> {

    public AbsSocialShare(ShareData shareBuilder) {
        super(shareBuilder);
    }
}
