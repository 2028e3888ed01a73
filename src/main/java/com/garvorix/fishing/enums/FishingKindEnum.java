/*
 * Maps fish kinds to numeric codes 1 to 16 and display names, with static lookups in both
 * directions that scan values() in declaration order.
 */
package com.garvorix.fishing.enums;

public enum FishingKindEnum {

    a1(1, "鲫鱼"),
    a2(2, "鲤鱼"),
    a3(3, "草鱼"),
    a4(4, "青鱼"),
    a5(5, "鲢鳙鱼"),
    a6(6, "罗非鱼"),
    a7(7, "鳊鱼"),
    a8(8, "黑鱼"),
    a9(9, "黄颡鱼"),
    b1(10, "鲮鱼"),
    b2(11, "鲶鱼"),
    b3(12, "鲈鱼"),
    b4(13, "翘嘴鱼"),
    b5(14, "鳜鱼"),
    b6(15, "马口鱼"),
    b7(16, "其他鱼");

    private int type;
    private String content;

    FishingKindEnum(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    /**
     * The setters change the single shared constant, so the static lookups below see the new code
     * or name too.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    /**
     * Unknown codes, such as 0 or 17, give an empty string rather than null.
     */
    public static String getContent(int type){
        for (FishingKindEnum modeEnum : FishingKindEnum.values()){
            if (type == modeEnum.getType()) {
                return modeEnum.getContent();
            }
        }
        return "";
    }
    /**
     * Matching is exact string equality; a null or unknown name gives 0, which no constant uses.
     */
    public static int getType(String content){
        for (FishingKindEnum modeEnum : FishingKindEnum.values()){
            if (modeEnum.getContent().equals(content)) {
                return modeEnum.getType();
            }
        }
        return 0;
    }
}
