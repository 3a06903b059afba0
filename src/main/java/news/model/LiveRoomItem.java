/*
 * Copies one live-room record from the protocol object into public fields. NewsItem builds one for
 * each entry of the related live-room array.
 */
package news.model;

import com.velrodor.taf.protocol.NewsRecom.NewsRecomTgLive;

public class LiveRoomItem {
    public String roomName;
    public String title;
    public String imageUrl;
    public int joinNum;
    public String url;
    public int status;
    public int commentNum;
    public String newMessage;
    public boolean hasImage;
    public String liveId;


    /**
     * The argument is read without a null check, so it must be non-null. Every field is copied
     * as-is, so null strings stay null.
     */
    public LiveRoomItem(NewsRecomTgLive liveRoom) {
        this.imageUrl = liveRoom.sImgUrl;
        this.roomName = liveRoom.sLiveRoomName;
        this.title = liveRoom.sLiveTitle;
        this.joinNum = liveRoom.iJoinNum;
        this.url = liveRoom.sLiveUrl;
        this.status = liveRoom.iStatus;
        this.commentNum = liveRoom.iCommentNum;
        this.newMessage = liveRoom.sNewMessage;
        this.hasImage = liveRoom.bHasImage;
        this.liveId = liveRoom.sLiveId;
    }
}
