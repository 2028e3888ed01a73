/*
 * Carries one post, guide or pond news item: author, time, title, counters, the viewer's praise,
 * follow and favourite flags, and a body kept as JSON text in content. The body is parsed into
 * PublishPostEntity parts on demand, and the picture helpers filter that parsed list, so each of
 * them parses content again. Setters exist only for the praise and favourite fields, so those are
 * what can change in place after loading.
 */
package com.garvorix.fishing.entity;

import com.alranex.android.geek.utils.JSONUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * A post, guide or pond news item. content holds the JSON of its PublishPostEntity list.
 */
public class PostEntity {

    private String id;
    private String userId;
    private String avatarUrl;
    private String nickName;
    private long createTime;
    private String city;
    private String title;
    private String content;
    private int praiseCount;
    private int commentCount;
    private int view;
    private String isPraise;
    private String isFocus;
    private String isFavorite;
    private String tieType;
    private String beginDate;
    private String endDate;
    private boolean appTie;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCity() {
        return city;
    }

    public String getTitle() {
        return title;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    /**
     * Independent of setIsPraise; a caller toggling praise changes both to keep flag and count in
     * step.
     */
    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getView() {
        return view;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getIsFocus() {
        return isFocus;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getTieType() {
        return tieType;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isAppTie() {
        return appTie;
    }

    /**
     * True for a post (tieType "tie"), false for a guide.
     */
    public boolean isTie() {
        // Any other tieType, null included, gives false.
        return "tie".equals(tieType);
    }

    /**
     * The body parts in posted order; empty when there is no content.
     */
    public List<PublishPostEntity> getPublishPostEntityList() {
        // getListObj may return null, and this method turns that into a new empty list, so callers
        // never get null.
        List<PublishPostEntity> list = JSONUtil.getListObj(content, PublishPostEntity.class);
        return list != null ? list : new ArrayList<PublishPostEntity>();
    }

    private List<String> getPictureList() {
        List<String> pictureList = new ArrayList<>();
        for (PublishPostEntity entity : getPublishPostEntityList()) {
            if (entity.isPicture()) {
                // Collects content, the picture's URL, not its local path, unlike
                // DraftEntity.getFirstPicturePath.
                pictureList.add(entity.getContent());
            }
        }
        return pictureList;
    }

    public boolean containPciture() {
        return getPictureNumber() > 0;
    }

    public String getFirstPicture() {
        List<String> pictureList = getPictureList();
        // For parts [text, picture A, video, picture B] this gives A's URL; with no pictures it
        // gives null.
        return pictureList.isEmpty() ? null : pictureList.get(0);
    }

    public int getPictureNumber() {
        // Each call rebuilds the list from content, so containPciture and this count cost a full
        // parse every time.
        return getPictureList().size();
    }
}
