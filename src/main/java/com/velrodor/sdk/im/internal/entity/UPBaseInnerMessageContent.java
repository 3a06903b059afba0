package com.velrodor.sdk.im.internal.entity;

import io.rong.imlib.model.MessageContent;

/**
 * Base of the app's own IM message contents (cards, notices, links): the content and extra
 * strings they all encode, and the inner type (100..113) that tells them apart.
 */
public abstract class UPBaseInnerMessageContent extends MessageContent {
    public String content;
    public String extra;

    public abstract int getInnerMessageType();
}
