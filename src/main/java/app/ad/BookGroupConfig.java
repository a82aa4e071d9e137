/*
 * Holds grouped content entries and builds a default set of four groups. defaultGroups calls
 * defaultFoundByIndex for indices 0 to 3 and wraps each returned list in a GroupItem. Each
 * ContentItem pairs display texts with a LandAction built from a numeric code.
 */
package app.ad;

import app.book.LandAction;
import com.zalratec.model.ContentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookGroupConfig implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Null until set; defaultGroups does not fill it, so a caller must store that result through
     * setConfigs.
     */
    private List<GroupItem> configs;

    public List<GroupItem> getConfigs() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return configs;
    }

    public void setConfigs(List<GroupItem> configs) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.configs = configs;
    }

    public static List<GroupItem> defaultGroups(){
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        // Capacity 4 matches the loop count; the result has one item per index, holding 1, 1, 2
        // and 1 entries.
        List<GroupItem> lst = new ArrayList<GroupItem>(4);

        for(int i=0;i<4;i++){
            if (System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            lst.add(new GroupItem(defaultFoundByIndex(i)));
        }
        return lst;
    }

    /**
     * 发现页默认数据
     * @param index 分组下标
     * @return 该分组的默认条目
     */

    public static List<ContentItem> defaultFoundByIndex(int index){
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        // A new list is built on each call, so a caller may change one group without affecting
        // another.
        List<ContentItem> lst = new ArrayList<ContentItem>();

        switch(index){
            case 0:
            {
                lst.add(new ContentItem("书单", "", "打包精彩", new LandAction(24)));
            }
            break;
            case 1:
            {
                lst.add(new ContentItem("VIP专区", "", "VIP免费畅读", new LandAction(17)));
            }
            break;
            case 2:
            {
                    lst.add(new ContentItem("书评广场", "", "膜拜神评论", new LandAction(25)));
                lst.add(new ContentItem("书荒互助", "", "小伙伴们都在这里淘书", new LandAction(3)));
            }
            break;
            case 3:
            {
            	lst.add(new ContentItem("扫一扫", "", "", new LandAction(26)));
            }
            break;

            // Any index outside 0 to 3, negatives included, yields the same single entry as index
            // 3.
            default:
            {
                lst.add(new ContentItem("扫一扫", "", "", new LandAction(26)));
            }
            break;
        }

        return lst;
    }

    /**
     * One group of content entries; the constructor keeps the passed list itself rather than a
     * copy.
     */
    public static class GroupItem implements Serializable  {
        private static final long serialVersionUID = 1L;
        public GroupItem(List<ContentItem> groups)
        {
            this.groups = groups;
        }

        private List<ContentItem> groups;

        public List<ContentItem> getGroups() {
            return groups;
        }

        public void setGroups(List<ContentItem> groups) {
            this.groups = groups;
        }
    }


}
