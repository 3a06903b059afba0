/*
 * Round-trips the group IM message classes through their own forms. A UPGroupNotifyMsg is encoded
 * to bytes and rebuilt by its byte constructor, keeping its tag, content and attached UserInfo,
 * and turning bracketed emotion codes in the content into characters. A UPGroupLevelReportMsg is
 * written to a Parcel and read back through CREATOR, and is also rebuilt from its encoded bytes.
 */
package com.velrodor.sdk.im.internal.entity;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group's own IM contents survive their wire (JSON bytes) and Parcel forms. */
@RunWith(RobolectricTestRunner.class)
public class UPGroupMessageCodecTest {

    @Test
    public void noticeKeepsTagContentAndSenderThroughBytes() {
        UPGroupNotifyMsg sent = new UPGroupNotifyMsg();
        sent.tag = "notice";
        sent.content = "market closes early";
        sent.setUserInfo(new UserInfo("u42", "Ann", Uri.parse("https://img.example/a.png")));

        UPGroupNotifyMsg received = new UPGroupNotifyMsg(sent.encode());
        assertEquals("notice", received.tag);
        assertEquals("market closes early", received.content);
        assertEquals("u42", received.getUserInfo().getUserId());
        assertEquals("Ann", received.getUserInfo().getName());
        assertEquals(103, received.getInnerMessageType());
    }

    @Test
    public void tagOnlyNoticeKeepsItsTagThroughBytes() {
        UPGroupNotifyMsg sent = new UPGroupNotifyMsg();
        sent.tag = "notice";

        // With no content and no sender set, decoding must still succeed and keep the tag alone.
        assertEquals("notice", new UPGroupNotifyMsg(sent.encode()).tag);
    }

    @Test
    public void noticeContentCarriesEmotionCodesAsCharactersThroughBytes() {
        UPGroupNotifyMsg sent = new UPGroupNotifyMsg();
        sent.content = "good news [/u1F600]";

        assertEquals("good news \uD83D\uDE00", new UPGroupNotifyMsg(sent.encode()).content);
    }

    @Test
    public void levelReportKeepsFieldsThroughParcel() {
        UPGroupLevelReportMsg report = new UPGroupLevelReportMsg();
        report.type = "weekly";
        report.url = "https://report.example/1";
        report.content = "body";
        report.extra = "{\"groupId\":\"g1\"}";
        Parcel parcel = Parcel.obtain();
        report.writeToParcel(parcel, 0);
        // The read position is rewound to zero after writing; without this, CREATOR would start
        // reading at the end of the written data and find no fields.
        parcel.setDataPosition(0);
        UPGroupLevelReportMsg copy = UPGroupLevelReportMsg.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("weekly", copy.type);
        assertEquals("https://report.example/1", copy.url);
        assertEquals("body", copy.content);
        assertEquals("{\"groupId\":\"g1\"}", copy.extra);

        // The same report is also rebuilt from its byte encoding, so type and the JSON extra
        // string must survive that form too.
        UPGroupLevelReportMsg decoded = new UPGroupLevelReportMsg(report.encode());
        assertEquals("weekly", decoded.type);
        assertEquals("{\"groupId\":\"g1\"}", decoded.extra);
    }
}
