/*
 * Loads a gift animation description from a folder's config.ini JSON, expands the first image's
 * property animations into a timed list of frame image paths, and answers which frame path applies
 * at a given playback time. parseLocalConfig reads the file, then parseJson fills the image list,
 * then buildAnimationImageList turns it into per-frame entries with start times and durations in
 * milliseconds. setStartTime fixes the origin that getPropertyImageUrl subtracts from each queried
 * time. Both lists only grow while parsing, so clear is needed before loading another folder.
 */
package com.renroza;

import android.util.JsonReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class GiftDescription {
	public static final String  GIFT_ANIM_PATH = "gift_anim_folder";
	private static final String TAG            = "GiftDescription";
	//礼物动画所在目录
	private String        _giftFolder = "";
	/**
	 * Subtracted from each query time in getPropertyImageUrl, so it should be in milliseconds, the
	 * unit of the built frame times.
	 */
	private long          _startTime  = 0;

	private boolean mEndOfFlags = false; //gift end 时置位

	/**
	 * One entry of the JSON imageList; only the first entry feeds the built frame list and the
	 * size getters.
	 */
	private class GiftImageDesc {
		public String               _giftID;              //gid
		public double               _giftStartY;          //礼物图片起始Y
		public int                  _inverse;             //是否翻转图片
		public int                  _imageWidth;          //原始礼物图片宽
		public int                  _imageHeight;         //原始礼物图片高
		public String               _giftImageIdentity;   //礼物图片名
		public int                  _giftDescInverse;     //翻转图片
		public int                  _giftDescDirection;   //礼物移动方向
		public int                  _giftDescSpace;       //礼物移动距离
		public double               _animationDuration;   //礼物动画时长
		public List<GiftAnimation>  _giftAnimList;        //礼物属性变化动画列表
	}

	/**
	 * Frames _from through _end play over _duration seconds starting at _startTime seconds (both
	 * are multiplied by 1000 when built), repeated _repeatNum times when the image has more than
	 * one animation.
	 */
	private class GiftAnimation {
		public double _duration;
		public double _startTime;
		public int    _from;
		public int    _end;
		public int    _repeatNum;
	}

	/**
	 * One built frame: its image index, its start time and duration in milliseconds, and the path
	 * of its PNG.
	 */
	private class MTAnimationImageList{
		public double m_StartTime;
		public double m_Durtion;
		public int    m_Index;
		public String m_Url;
	}

	private List<GiftImageDesc>	  _giftImageList      = null;
	/**
	 * Set by buildAnimationImageList to the first parsed image; the getters below return zeros
	 * while it is null.
	 */
	public  GiftImageDesc         _curGiftImage       = null; //当前礼物图片，用于获取图片高宽等属性
	private List<MTAnimationImageList> m_AnimImageList = null;   //动画帧列表

	public GiftDescription() {
		//创建礼物图片链表
		_giftImageList = new ArrayList<GiftImageDesc>();
		m_AnimImageList = new ArrayList<MTAnimationImageList>();
	}

	/**
	 * The folder and start time are kept; only the parsed lists, the current image and the end
	 * flag are reset.
	 */
	private void pri_reset() {
		if (_giftImageList != null) {
			for (int idx = 0; idx < _giftImageList.size(); idx++) {
				GiftImageDesc tempImage = _giftImageList.get(idx);
				if (tempImage != null) {
					tempImage._giftAnimList.clear();
					tempImage._giftAnimList = null;
				}
			}
			_giftImageList.clear();
		}
		_curGiftImage = null;

		if(m_AnimImageList != null){
			m_AnimImageList.clear();
		}

		mEndOfFlags   = false;
	}

	public void release() {
		pri_reset();
		// Parsing after release needs a new instance, since parseJson adds to this list.
		_giftImageList = null;
	}

	public void clear(){
		pri_reset();
	}

	public int setStartTime(long time) {
		_startTime = time;
		return 0;
	}

	public int setEndOfFlag() {
		mEndOfFlags = true;
		return 0;
	}

	/**
	 * Reads by position: after the imageList key, the ten scalar fields of each image are taken in
	 * fixed order without checking their key names, so keys in config.ini must keep that order.
	 * Returns 0 on success, -3 when the first key is not imageList or the key after the scalars is
	 * not animation, -2 for an unknown key inside an animation object, and -4 on an IOException.
	 */
	private int parseJson(String jsonString) {
		int rtn = -3;
		JsonReader reader = new JsonReader(new StringReader(jsonString));
		try {
			reader.beginObject();

			String tmpName;
			//ImageList
			tmpName =reader.nextName();
			if (tmpName.equals("imageList")) {
				reader.beginArray(); //imageList Array begin

				//循环解析image 链表
				while (reader.hasNext()) {
					GiftImageDesc giftImageDesc = new GiftImageDesc();
					reader.beginObject(); //imageDesc object begin
					//gid
					reader.nextName();
					giftImageDesc._giftID = reader.nextString();

					//startY

					reader.nextName();
					giftImageDesc._giftStartY = reader.nextDouble();

					//inverse

					reader.nextName();
					giftImageDesc._inverse = reader.nextInt();

					//width

					reader.nextName();
					giftImageDesc._imageWidth = reader.nextInt();

					//height

					reader.nextName();
					giftImageDesc._imageHeight = reader.nextInt();

					//identity

					reader.nextName();
					giftImageDesc._giftImageIdentity = reader.nextString();

					//giftDescInverse

					reader.nextName();
					giftImageDesc._giftDescInverse   = reader.nextInt();
					//giftDescDirection

					reader.nextName();
					giftImageDesc._giftDescDirection = reader.nextInt();

					//giftDescSpace

					reader.nextName();
					giftImageDesc._giftDescSpace     = reader.nextInt();

					//animationDuration

					reader.nextName();
					giftImageDesc._animationDuration = reader.nextDouble();

					/**
					 * 必须有属性变化动画(animation)
					 */

					tmpName = reader.nextName();
					if (!tmpName.equals("animation")) {
						// Images added before this point stay in _giftImageList when parsing stops
						// here or at the -2 return.
						return rtn;
					}

					//循环解析属性变化动画数据
					giftImageDesc._giftAnimList = new ArrayList<GiftAnimation>();
					reader.beginArray(); //Animationlist arraybegin
					while (reader.hasNext()) {
						GiftAnimation animation = new GiftAnimation();

						reader.beginObject(); //属性变化 对象begin
						//读取属性变化 参数
						while (reader.hasNext()) {
							tmpName = reader.nextName();
							if (tmpName.equals("duration")) {
								animation._duration = reader.nextDouble();
							} else if (tmpName.equals("startTime")) {
								animation._startTime = reader.nextDouble();
							} else if (tmpName.equals("from")) {
								animation._from = reader.nextInt();
							} else if (tmpName.equals("end")) {
								animation._end = reader.nextInt();
							} else if (tmpName.equals("repeatNum")) {
								animation._repeatNum = reader.nextInt();
							}else{
								return -2;
							}
						}

						reader.endObject(); //属性变化 对象end
						giftImageDesc._giftAnimList.add(animation);
					}
					reader.endArray(); //Animationlist array end
					reader.endObject(); //imageDesc object end

					_giftImageList.add(giftImageDesc);
				}
				reader.endArray(); //imageList Array end

				reader.endObject(); //main json all end

				reader.close();
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -4;
		}
		return rtn;
	}

	public int parseLocalConfig(String folder) {
		String filePath = folder + "/config.ini";
		String jsonString;
		try {
			jsonString = "";
			InputStreamReader inputReader = new InputStreamReader(new FileInputStream(filePath));
			BufferedReader    bufReader   = new BufferedReader(inputReader);
			String            line        = "";
			while ((line = bufReader.readLine()) != null)
				jsonString += line;
			bufReader.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		// Stored before parsing because buildAnimationImageList prefixes every frame path with it.
		_giftFolder = folder;
		int ret=parseJson(jsonString);
		if(ret>=0){
			ret=buildAnimationImageList();
		}
		return ret;
	}

	/**
	 * Only the first image is expanded, with frames appended in animation order and then repeat
	 * order. Each frame lasts duration divided by the frame count: duration 0.5 with from 0 and
	 * end 4 gives five frames of 100 ms; with startTime 0.2 and repeatNum 2, frame 0 starts at 200
	 * ms on the first pass and at 700 ms on the second. The image list must hold at least one
	 * entry, since get(0) on an empty list throws.
	 */
	private int buildAnimationImageList(){
		int idx=0;
		GiftImageDesc tempImage  = _giftImageList.get(idx);
		if (tempImage != null) {
			_curGiftImage = tempImage;
		}else{
			return -1;
		}

		for(idx=0;idx< tempImage._giftAnimList.size();idx++) {
			GiftAnimation animation = tempImage._giftAnimList.get(idx);
			if (animation == null) {
				break;
			}
			//build Animation list
			double averageDuration = animation._duration / (animation._end - animation._from+1);
			double startTime       =  animation._startTime;

			int    rptIdx          = 0;
			int    rptCount;
			// With a single animation, repeatNum is ignored and the frames play once.
			if(tempImage._giftAnimList.size() == 1){
				rptCount = 1;
			}else{
				rptCount = animation._repeatNum;
			}

			while(rptIdx < rptCount) {
				int duraIdx =0;
				for (int imgIndex = animation._from; imgIndex <= animation._end; imgIndex++) {
					MTAnimationImageList animationImg = new MTAnimationImageList();
					animationImg.m_Index = imgIndex;
					animationImg.m_StartTime = 1000*(startTime + rptIdx*animation._duration + averageDuration * duraIdx);
					animationImg.m_Durtion = 1000*averageDuration;
					// Index 3 with identity heart in folder f gives f/heart/heart_3.png.
					animationImg.m_Url = _giftFolder + "/" + tempImage._giftImageIdentity + "/" + tempImage._giftImageIdentity + "_" + animationImg.m_Index + ".png";
					m_AnimImageList.add(animationImg);
					++duraIdx;
				}
				++rptIdx;
			}
		}
		return 0;
	}

	/**
	 * Uses the first animation of the first image, for indexes _from up to _end - 1: from 0 and
	 * end 4 gives indexes 0 to 3.
	 */
	public List<String> getImageUrlList() {
		List<String> picList = new ArrayList<String>();
		int			 idx=0;
		GiftImageDesc tempImage  = _giftImageList.get(idx);
		if (tempImage == null) {
			return null;
		}
		GiftAnimation animation = tempImage._giftAnimList.get(idx);
		if(animation == null){
			return null;
		}

		for (idx=animation._from; idx < animation._end; idx++) {
			//拼接图片路径
			String fileName = _giftFolder + "/" + tempImage._giftImageIdentity + "/" + tempImage._giftImageIdentity + "_" + idx + ".png";
			picList.add(fileName);
		}

		return picList;
	}

	/**
	 * Both ends count after truncating to whole milliseconds: a frame starting at 700.0 and
	 * lasting 100.0 matches times 700 through 800. A time of 800 therefore also matches a
	 * following frame that starts at 800, and the search returns whichever one it checks first.
	 */
	private int comparePropertyTime(MTAnimationImageList img, long current_time) {
		int nRet = 0;
		if(current_time < (long)img.m_StartTime || current_time > (long)(img.m_StartTime+img.m_Durtion)){
			if(current_time < (long)img.m_StartTime ){
				nRet = -1;
			}else if(current_time > (long)(img.m_StartTime+img.m_Durtion)){
				nRet = 1;
			}
		}
		return nRet;
	}

	/**
	 * The first frame's duration estimates which frame to check. This assumes all frames have
	 * about the same duration and that the frames start at time 0, so the estimate is refined by
	 * searching backward or forward. Returns "" when no frame covers the time; an estimated index
	 * past the end of the list starts the search from the last frame.
	 */
	public String getPropertyImageUrl(long current_time){
		String  strUrl="";
		if(!m_AnimImageList.isEmpty()) {
			current_time = current_time - _startTime;
			long index;
			// The cast truncates the duration; a frame shorter than 1 ms starts the search from
			// frame 0.
			long frameTime = (long)m_AnimImageList.get(0).m_Durtion;
			// For example, 350 ms into playback with 100 ms frames gives index 3.
			index = frameTime != 0 ? current_time / frameTime : 0;
			if(index >= m_AnimImageList.size()){
				index = m_AnimImageList.size() - 1;
			}
			MTAnimationImageList img;
			img = m_AnimImageList.get((int)index);
			// A null entry at the estimate leads to a scan from frame 0, which stops at the first
			// null it meets.
			if(img == null){
				int i;
				for(i=0;i<m_AnimImageList.size();i++){
					img = m_AnimImageList.get(i);
					if(img == null){
						return "";
					}
					if(comparePropertyTime(img,current_time)==0){
						return img.m_Url;
					}
				}
				return "";
			}
			int res = comparePropertyTime(img,current_time);
			if(res==0){
				strUrl=img.m_Url;
			}else{
				if(res<0){
					// The loop runs down to frame 0 while searching backward.
					for(int i=((int)index-1);i>=0;i--){
						img = m_AnimImageList.get(i);
						if(img == null){
							return "";
						}
						if(comparePropertyTime(img,current_time)==0){
							return img.m_Url;
						}
					}
					return "";
				}else if(res>0){
					for(int i=((int)index+1);i<m_AnimImageList.size();i++){
						img = m_AnimImageList.get(i);
						if(img == null){
							return "";
						}
						if(comparePropertyTime(img,current_time)==0){
							return img.m_Url;
						}
					}
					return "";
				}
				return "";
			}
		}
		return strUrl;
	}

	public double getGiftImageStartY() {
		if(_curGiftImage != null) {
			return _curGiftImage._giftStartY;
		}else{
			return 0.0;
		}
	}

	public int getGiftImageHeight() {
		if(_curGiftImage != null) {
			return _curGiftImage._imageHeight;
		}else{
			return 0;
		}
	}

	public int getGiftImageWidth() {
		if(_curGiftImage != null) {
			return _curGiftImage._imageWidth;
		}else{
			return 0;
		}
	}

	public int getGiftInverse() {
		if(_curGiftImage != null) {
			return _curGiftImage._inverse;
		}else{
			return 0;
		}
	}

	/**
	 * Returns the folder passed to parseLocalConfig, or empty until a config file has been read.
	 */
	public String getGiftId(){
		return _giftFolder;
	}

}
