/*
 * Holds a draft post's title, place, pond id and creation time, with its body kept as JSON text in
 * content; every field has a setter so a draft can be filled in and stored. Its one derived value,
 * the first picture's local path, comes from parsing content back into PublishPostEntity parts and
 * scanning them in order. Serializable lets a whole draft be passed between screens.
 */
package com.garvorix.fishing.entity;

import com.alranex.android.geek.utils.JSONUtil;
import java.io.Serializable;
import java.util.List;

/**
 * A draft post, kept in a JSON list under StringCache "DRAFT_ENTITY_LIST". content holds the JSON of its PublishPostEntity list.
 */
public class DraftEntity implements Serializable {

    private String type;
    private String title;
    private String content;
    private long createTime;
    private String province;
    private String city;
    private String area;
    private String lakeId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLakeId() {
        return lakeId;
    }

    public void setLakeId(String lakeId) {
        this.lakeId = lakeId;
    }

    /**
     * Local path of the first picture, or null when there is none.
     */
    public String getFirstPicturePath() {
        // content is parsed afresh on each call; getListObj may hand back null, which the check
        // below treats as an empty body.
        List<PublishPostEntity> list = JSONUtil.getListObj(content, PublishPostEntity.class);
        if (list != null) {
            for (PublishPostEntity entity : list) {
                // Only type 2 parts count, and the first in posted order wins: parts [text,
                // picture A, picture B] give A's path. If that part has no path set, null comes
                // back even when a later picture has one.
                if (entity.isPicture()) {
                    return entity.getPath();
                }
            }
        }
        return null;
    }
}
