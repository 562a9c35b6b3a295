/*
 * Reads a JSON config.ini from a gift folder and parses its imageList into gift images with timed
 * animation segments. It then expands these into one flat timeline of frames, each with a start
 * time and duration in milliseconds and a png path. getPropertyImageUrl maps a millisecond
 * timestamp, measured from its first call, to the frame showing at that moment. setRepeatFlags
 * must be called before initWithLocalConfig because the expansion reads the repeat flag. Parsing
 * and expansion append, so clear() is needed before loading another folder.
 */
package com.welsatix.image;

import android.util.JsonReader;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class MTGiftInfoManager {

    /**
     * One imageList entry. m_GiftAnimList stays null when the entry has no animation key, and the
     * expansion then skips it.
     */
    private  class GiftImageInfo{
        public String m_GiftID = "";
        public String m_GiftImageIdentity = "";
        public double m_AnimationDuration;
        public int    m_Inverse;  //1:means yes
        public int    m_ImageWidth;
        public int    m_ImageHeight;
        public double m_GiftStartY;
        public int    m_GiftDescInverse;
        public int    m_GiftDescDirection;
        public int    m_GiftDescSpace;
        public List<GiftAnimation> m_GiftAnimList;
    }

    /**
     * One animation segment: frames m_From to m_End inclusive, spread evenly over m_Duration and
     * starting at m_StartTime. The expansion multiplies both times by 1000 to get milliseconds, so
     * the config gives them in seconds.
     */
    private class GiftAnimation {
        public double m_StartTime;
        public double m_Duration;
        public int   m_RepeatNum;
        public int   m_From;
        public int   m_End;
    }

    /**
     * One frame of the expanded timeline. m_StartTime and m_Durtion are milliseconds from the
     * gift's start, and m_Index is the frame number used in the file name.
     */
    private class MTAnimationImageList{
        public String m_Url = "";
        public int m_Index;
        public double m_StartTime;

        public double m_Durtion;
    }

    private List<GiftImageInfo> m_GiftImageList = null;
    //根据时间轮询
    private List<MTAnimationImageList> m_AnimImageList = null;
    private String m_GiftFolder = "";
    /**
     * Integer.MIN_VALUE marks that no frame has been requested yet. The first getPropertyImageUrl
     * call replaces it with its showTime, and clear() restores it.
     */
    private long   m_GiftBeginTime = Integer.MIN_VALUE;
    private boolean            m_EndOfFlags = false;
    /**
     * Consulted when buildAnimationImageList runs, so changing it after init leaves the built
     * frames unchanged.
     */
    public  boolean            m_IsRepeatFlag = false;
    private static final String TAG = "MTGiftInfoManager";


    public MTGiftInfoManager() {

        m_GiftImageList = new ArrayList<>();
        m_AnimImageList = new ArrayList<>();
    }

    /***
     * 图片文件存在下的配置
     * -gift
     * -第几个Id/
     *     config.ini
     */
    public  int initWithLocalConfig(String fullPath){
        // Returns -1 if <fullPath>/config.ini cannot be opened or read, -19 for an empty file, -17
        // for malformed JSON or an unexpected key, and -21 when imageList has no entries.
        // Otherwise it returns the expansion's result, normally 0. The folder is stored before
        // parsing because the expansion uses it as the path prefix.
        InputStream is = null;
        String str_Config = "config.ini";
        int ret = 0;
        String configPath = fullPath + "/" + str_Config;
        StringBuilder String_builder = null;
        try {
            String_builder = new StringBuilder("");
            is = new FileInputStream(configPath);

            InputStreamReader inputStreamReader_config = new InputStreamReader(is);


            BufferedReader reader = new BufferedReader(inputStreamReader_config);
            String line;
            while ((line = reader.readLine()) != null) {
                String_builder.append(line);

            }

            reader.close();
            inputStreamReader_config.close();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        m_GiftFolder = fullPath;

        ret = parseJson(String_builder.toString());
        if (ret == 0) {
           ret =  buildAnimationImageList();
        }
        return ret;
    }

    /*
   *@param showTime 单位 毫秒。第一次调用时记录开始时间，
   *返回相对开始时间当前应显示的图片路径
   */
    public String getPropertyImageUrl(long showTime) {
        // Elapsed time is showTime minus the first showTime seen. The method guesses an index as
        // elapsed time divided by the first frame's duration truncated to whole milliseconds, then
        // tests that frame's window. It scans backwards if that frame starts later, or forwards if
        // it has already ended. For example, 20 ms frames starting at 0 with 45 ms elapsed guess
        // index 2, whose window of 40 to 60 matches. The scans assume entries are in ascending
        // start-time order.
        String url = null;
        //没有文件路径。直接返回
        if (m_AnimImageList.isEmpty() == true) {
            return url;
        }
        //第一次记录callback时间
        if (Integer.MIN_VALUE == m_GiftBeginTime) {
            m_GiftBeginTime = showTime;
        }
        long IndexTime = showTime - m_GiftBeginTime;
        //根据时间估算该时间所在的image index
        long FrameTime = (long)(m_AnimImageList.get(0).m_Durtion);
        // A frame shorter than 1 ms truncates FrameTime to 0, so the guess falls back to index 0
        // and the forward scan walks the whole list.
        long StartIndex = FrameTime != 0 ? (IndexTime / FrameTime) : 0;
        //估算超出列表时从最后一帧向前查找，动画已结束时查找返回 null
        if (StartIndex >= m_AnimImageList.size()) {
            // Clamped to the last frame. If elapsed time is past that frame's end, the comparison
            // gives 1, the forward scan starts beyond the list and null is returned, which is how
            // the animation's end is signalled.
            StartIndex = m_AnimImageList.size() - 1;
        }

        MTAnimationImageList AnimationList = m_AnimImageList.get((int) StartIndex);
        if (AnimationList == null) {
            for (int i = 0; i < m_AnimImageList.size(); i++) {
                AnimationList = m_AnimImageList.get(i);
                if (AnimationList == null) {
                    return null;
                }
                int ret = comparePropertyTime(AnimationList, IndexTime);
                if (ret == 0) {
                    return AnimationList.m_Url;
                }
            }
        } else {
            int ret = comparePropertyTime(AnimationList, IndexTime);
            if (ret == 0) {
                return AnimationList.m_Url;
            } else if (ret < 0) {
                // If elapsed time is before the first frame's start, every frame gives -1 and null
                // is returned. For example, 100 ms elapsed against a segment starting at 920 ms.
                for (int i = ((int) (StartIndex - 1)); i >= 0; i--) {
                    AnimationList = m_AnimImageList.get(i);
                    if (AnimationList == null) {
                        return null;
                    }
                    ret = comparePropertyTime(AnimationList, IndexTime);
                    if (ret == 0) {
                        return AnimationList.m_Url;
                    }
                }
            } else if (ret > 0) {
                for (int i = ((int) (StartIndex + 1)); i < m_AnimImageList.size(); i++) {
                    AnimationList = m_AnimImageList.get(i);
                    if (AnimationList == null) {
                        return null;
                    }
                    ret = comparePropertyTime(AnimationList, IndexTime);
                    if (ret == 0) {
                        return AnimationList.m_Url;
                    }
                }
            }
        }
        return url;
    }

    /*
 *返回所有已构建的非空图片路径
 */
    public List<String> getImageUrlList() {

        // Paths in timeline order, one per built frame, so a segment repeated twice lists each of
        // its paths twice. Entries with an empty path are skipped.
        List<String> urlList = new ArrayList<String>();
        for (int i = 0; i < m_AnimImageList.size(); i++) {

            MTAnimationImageList AnimationList = m_AnimImageList.get(i);
            if (AnimationList == null) {
                continue;
            }
            if (AnimationList.m_Url.isEmpty() == false) {
                urlList.add(AnimationList.m_Url);
            }
        }
        return urlList;
    }

    public  int  getGiftImageNum(){
        return m_GiftImageList.size();
    }

    /**
     * The index is not wrapped; it must be below getGiftImageNum(), otherwise get throws
     * IndexOutOfBoundsException. The gift getters below follow the same rule.
     */
    public  double getGiftImageStartY(int index)
    {
         GiftImageInfo info = m_GiftImageList.get(index);
         return  info != null ? info.m_GiftStartY : 0;
    }

    public  int getGiftImageInverse(int index) {
        GiftImageInfo info = m_GiftImageList.get(index);
        return  info != null ? info.m_Inverse : 0;
    }

    public  int getGiftImageWidth(int index) {
        GiftImageInfo info = m_GiftImageList.get(index);
        return  info != null ? info.m_ImageWidth : 0;
    }

    public  int getGiftImageHeight(int index) {
        GiftImageInfo info = m_GiftImageList.get(index);
        return  info != null ? info.m_ImageHeight : 0;
    }

    public  String getGiftFolder()
    {
        return  m_GiftFolder;
    }

    public int setEndOfFlag() {
        m_EndOfFlags = true;
        return 0;
    }

    /*
    *1:已经结束
    */
    public int setIsRepeatDefault(boolean flag){
        m_EndOfFlags = flag;
        return 0;
    }

    /*
    * 比较 根据相对于 gift 开始的 showTime 和配置文件中的starttime time比较。
    * 即是showTime ≥ starttime and showTime <= starttime + duration
    * 时间按毫秒取整后比较
    *return
    *0  正常 在显示中
    *1   超时。可以撤换当前的 url资源
    *-1  还需等待 等待资源可以播放
    *-2  其他
    * */
    private int comparePropertyTime(MTAnimationImageList AnimationList,long showTime){

        // Both ends of the window are truncated to whole milliseconds and both are inclusive, so a
        // start of 920.0 with duration 18.63 matches 920 through 938. The first three tests cover
        // every long value, so -2 is not reached.
        if (showTime >= (long) AnimationList.m_StartTime && showTime <= (long) (AnimationList.m_StartTime + AnimationList.m_Durtion)) {
            return 0;
        } else if (showTime < (long) AnimationList.m_StartTime) {
            return -1;
        } else if (showTime > (long) (AnimationList.m_StartTime + AnimationList.m_Durtion)) {
            return 1;
        }
        return -2;
    }

    /***
     * parse config
     * {"imageList":[{"giftId":"1461826039","imageHeight":600,"imageWidth":1080,"inverse":1,"animationDuration":42.24,"giftStartY":70.0,"giftDescDirection":1,"giftDescInverse":1,"giftDescSpace":150,"giftImageIdentity":"36909622","animation":[{"startTime":0.92,"duration":41.32,"from":1,"end":2218,"repeatNum":1}]}]}
     * @param configTxt
     * @return
     */
    private int parseJson(String configTxt){
        // Only the first top-level key is read, and it must be imageList; any other logs and
        // returns -17. Inside an image or animation entry, any key outside the listed ones returns
        // -17 at once, and images already read stay in m_GiftImageList. Malformed JSON surfaces as
        // IOException and gives -17, and an empty string gives -19.
        int  ret = -17;
        if (configTxt.isEmpty()){
            return  -19;
        }
        StringReader  reader_config = new StringReader(configTxt);
        JsonReader Reader_Json =  new JsonReader(reader_config);
        try {

            Reader_Json.beginObject();
            switch ( Reader_Json.nextName()) {
                case "imageList": {

                    Reader_Json.beginArray();
                    while (Reader_Json.hasNext()) {
                        GiftImageInfo ImageInfo = new GiftImageInfo();
                        Reader_Json.beginObject();
                        while (Reader_Json.hasNext()) {
                            switch (Reader_Json.nextName()) {
                                case "giftId":
                                    ImageInfo.m_GiftID = Reader_Json.nextString();
                                    break;
                                case "giftImageIdentity":
                                    ImageInfo.m_GiftImageIdentity = Reader_Json.nextString();
                                    break;
                                case "imageWidth":
                                    ImageInfo.m_ImageWidth = Reader_Json.nextInt();
                                    break;
                                case "imageHeight":
                                    ImageInfo.m_ImageHeight = Reader_Json.nextInt();
                                    break;
                                case "giftDescInverse":
                                    ImageInfo.m_GiftDescInverse = Reader_Json.nextInt();
                                    break;
                                case "giftDescDirection":
                                    ImageInfo.m_GiftDescDirection = Reader_Json.nextInt();
                                    break;
                                case "giftDescSpace":
                                    ImageInfo.m_GiftDescSpace = Reader_Json.nextInt();
                                    break;
                                case "giftStartY":
                                    ImageInfo.m_GiftStartY = Reader_Json.nextDouble();
                                    break;
                                case "inverse":
                                    ImageInfo.m_Inverse = Reader_Json.nextInt();
                                    break;
                                case "animationDuration":
                                    ImageInfo.m_AnimationDuration = Reader_Json.nextDouble();
                                    break;
                                case "animation": {
                                    // A fresh list per animation key, so a second animation key in
                                    // the same entry replaces the first one's segments.
                                    ImageInfo.m_GiftAnimList = new ArrayList<>();
                                    Reader_Json.beginArray();
                                    while (Reader_Json.hasNext()) {
                                        GiftAnimation Animation = new GiftAnimation();
                                        Reader_Json.beginObject();
                                        while (Reader_Json.hasNext()) {
                                            switch (Reader_Json.nextName()) {
                                                case "startTime":
                                                    Animation.m_StartTime = Reader_Json.nextDouble();
                                                    break;
                                                case "duration":
                                                    Animation.m_Duration = Reader_Json.nextDouble();
                                                    break;
                                                case "repeatNum":
                                                    Animation.m_RepeatNum = Reader_Json.nextInt();
                                                    break;
                                                case "from":
                                                    Animation.m_From = Reader_Json.nextInt();
                                                    break;
                                                case "end":
                                                    Animation.m_End = Reader_Json.nextInt();
                                                    break;
                                                default:
                                                    Log.e(TAG, "parseJson: unkown name:");
                                                    return -17;
                                            }
                                        }

                                        Reader_Json.endObject();

                                        ImageInfo.m_GiftAnimList.add(Animation);
                                    }
                                    Reader_Json.endArray();
                                }
                                break;
                                default:

                                    Log.e(TAG, "parseJson: have no animation");
                                    return -17;

                            }
                        }

                        Reader_Json.endObject();
                        m_GiftImageList.add(ImageInfo);
                    }
                    Reader_Json.endArray();
                }
                break;
                default:
                    Log.e(TAG, "parseJson: name is not imagelist");
                    return  -17;
            }
            Reader_Json.endObject();
            Reader_Json.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "parseJson: error fatal");
            return -17;
        }

        return  0;
    }

    /***
     * 解析配置文件  获得返回路径url要用的
     * @return
     */
    private int buildAnimationImageList(){
        // Expands each segment into one entry per frame per repeat, appending to m_AnimImageList.
        // Using the sample config, frames 1 to 2218 give 2218 frames over 41.32 s, about 0.01863 s
        // each. Frame 1 then starts at 920 ms, lasts about 18.63 ms and maps to
        // <folder>/36909622/36909622_1.png. Returns -21 with no images. A null segment sets -18
        // and stops only that image's segments.
        int ret = 0;

        //如果有图片，遍历动画列表，根据动画参数生成每一帧的图片路径和显示时间
        if (m_GiftImageList.isEmpty() == false){

                for (int i = 0;i < m_GiftImageList.size(); i++) {
                    GiftImageInfo imageInfo = m_GiftImageList.get(i);
                    if (imageInfo == null) {
                        return ret;
                    }
                    for(int j = 0; imageInfo.m_GiftAnimList != null && j < imageInfo.m_GiftAnimList.size(); j++) {
                        GiftAnimation  GiftAnimation = imageInfo.m_GiftAnimList.get(j);
                        if (GiftAnimation == null) {
                            ret = -18;
                            break;
                        }

                        // The divisor counts frames from m_From to m_End inclusively. When m_End
                        // is below m_From, the frame loop below adds nothing.
                        double   singleFrameDuration = GiftAnimation.m_Duration / (1 + GiftAnimation.m_End - GiftAnimation.m_From);

                        double startime = GiftAnimation.m_StartTime;
                        // 非重复且只有一段动画时，只播放一次
                        int repeatNum = m_IsRepeatFlag ? GiftAnimation.m_RepeatNum : (imageInfo.m_GiftAnimList.size() <= 1 ? 1 : GiftAnimation.m_RepeatNum);
                        // With repeat off, an image with a single segment plays it once. Otherwise
                        // each segment uses its own repeatNum, and a repeatNum of 0 or less adds
                        // no frames.
                        for (int k = 0; k < repeatNum; k++) {
                            int IndexCount = 0;
                            for (int m_From = GiftAnimation.m_From; m_From <= GiftAnimation.m_End;m_From++) {
                                MTAnimationImageList AnimationList = new MTAnimationImageList();
                                AnimationList.m_Index = m_From;
                                // k * m_Duration places repeat k right after the previous pass,
                                // and IndexCount * singleFrameDuration places the frame within the
                                // pass. Multiplying by 1000 converts seconds to milliseconds.
                                AnimationList.m_StartTime = (k * GiftAnimation.m_Duration + startime + IndexCount * singleFrameDuration) * 1000;
                                AnimationList.m_Durtion = singleFrameDuration * 1000;
                                AnimationList.m_Url = m_GiftFolder + "/" +  imageInfo.m_GiftImageIdentity + "/" + imageInfo.m_GiftImageIdentity + "_" + AnimationList.m_Index + ".png";
                                m_AnimImageList.add(AnimationList);
                                IndexCount++;
                            }

                        }

                }
            }
        }
        else {
            return -21;
        }
        return  ret;
    }


    /*
    *设置是否按 repeatNum 重复播放
    */
    public int setRepeatFlags(boolean flags) {
        // Affects only builds that run afterwards; clear() sets it back to false.
        m_IsRepeatFlag = flags;
        return 0;
    }



    /**
     * Also resets m_GiftBeginTime, so the next getPropertyImageUrl call starts a new timeline from
     * its own showTime.
     */
    public  void  clear() {

        if (m_AnimImageList != null){
            m_AnimImageList.clear();
        }
        if(m_GiftImageList != null) {
            for (int i = 0; i < m_GiftImageList.size(); i++) {

                GiftImageInfo info = m_GiftImageList.get(i);
                if (info != null) {
                    if (info.m_GiftAnimList != null) {
                        info.m_GiftAnimList.clear();
                        info.m_GiftAnimList = null;
                    }
                }
            }

            m_GiftImageList.clear();
        }

        m_GiftFolder = "";
        m_GiftBeginTime = Integer.MIN_VALUE;
        m_EndOfFlags = false;
        m_IsRepeatFlag = false;
    }

    /**
     * Afterwards both lists are null, and getPropertyImageUrl, getImageUrlList and the gift
     * getters throw NullPointerException. clear() checks for null, so calling release again does
     * not throw.
     */
    public void release() {
        clear();
        m_AnimImageList = null;
        m_GiftImageList = null;
    }
}
