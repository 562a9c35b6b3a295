/*
 * Loads a JSON file named config from a folder, either from the app's assets or from the file
 * system, and turns its texture array into one record per texture. After parsing, each texture's
 * frames are expanded into paths of the form folder/imageName/imageName<frame>.png. These are kept
 * as a list of lists that getPropertyImageUrlList samples with one shared frame index. The getters
 * read single texture fields by position and wrap indexes at or past the end. Call one init method
 * first; parsing appends to the texture list, so call clear() before loading another config.
 */
package com.welsatix.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.JsonReader;
import android.util.Log;

import com.welsatix.utils.MTMath;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class MTFaceUInfoManager {

   private static final String TAG = "MTFaceUInfoManager";
   /**
    * One element of the config's texture array, filled by parseJson: _x and _y come from
    * anchor_offset_x/y, _w and _h from asize_offset_x/y, _radius from mradius, _faceCount from
    * mfaceCount, _frameCount from mframeCount and _folderName from imageName. Keys missing from an
    * entry leave the field at 0 or null.
    */
   private  class TextureFeature{
       private int   _faceCount;
       private String _folderName;

       public float _midX;

       public float _midY;
       private int   _x;
       private int  _y;
       private int   _w;
       private int   _h;
       private int   _radiusType;
       private int   _radius;
       private int   _midType;
       private float _scaleRatio;
       private int   _scaleType;
       /**
        * Number of png files for the texture; getGiftUrlListArray makes one path per frame,
        * numbered 0 to _frameCount - 1.
        */
       private int    _frameCount;

   }
   /**
    * Textures in config order; every per-index getter and every inner path list is keyed by
    * position in this list.
    */
   List<TextureFeature> m_TextureList = null;
   /**
    * Folder from the last successful read, used as the prefix of every generated path. Paths are
    * asset-relative after initWithAssetsConfig and file-system paths after initWithLocalConfig.
    */
   private String m_FaceuGiftFolder = null;
   private String m_EffectID = null;
   private String m_EffectName = null;
   private String m_Music = null;
   private int    m_Type = 0;
   private int    m_Loop = 0;
   private AssetManager m_AssetManager = null;
   /**
    * Outer list holding one inner list of String paths per texture; it starts empty and is filled
    * by the init methods.
    */
   private List<Object> m_GiftUrlListArray = null;
    /*
* 构造函数
*/
    public MTFaceUInfoManager() {
        m_TextureList = new ArrayList<>();
        m_GiftUrlListArray = new ArrayList<>();
    }
   /*
   *  加载本地assets目录的配置信息
   * */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int initWithAssetsConfig(Context ctxt, String fullPath){
        // Reads <fullPath>/config through the context's AssetManager and parses it. Returns -1 if
        // the asset cannot be opened or read, -19 if it is empty, and -17 for malformed JSON or an
        // unknown key. It also returns -17 when parsing succeeds but no texture was found, because
        // getGiftUrlListArray returns null for an empty texture list. Returns 0 on success.
        InputStream is = null;
        String str_Config = "config";

        String configPath = fullPath + "/" + str_Config;
        m_AssetManager = ctxt.getAssets();
        StringBuilder String_builder = null;
        try {
             String_builder = new StringBuilder("");

            is = m_AssetManager.open(configPath);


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
        // Stored before parsing so that getGiftUrlListArray, called next, builds its paths under
        // this folder.
        m_FaceuGiftFolder = fullPath;
        int ret = parseJson(String_builder.toString());

        if (ret == 0) {
            // When paths already exist, getGiftUrlListArray hands back the same non-empty list, so
            // this assignment changes nothing.
            m_GiftUrlListArray = getGiftUrlListArray();
            if (m_GiftUrlListArray == null)
                return -17;
        }
        return ret;
    }

    /***
     * 从本地目录加载配置信息
     */
    public  int  initWithLocalConfig(String fullPath){
        // Same flow as initWithAssetsConfig but opens <fullPath>/config with FileInputStream, so
        // fullPath must be a directory on the file system. parseJson returns only 0 or a negative
        // code, so ret >= 0 selects the same success case as ret == 0.
        InputStream is = null;
        String str_Config = "config";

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
        m_FaceuGiftFolder = fullPath;
        int ret = parseJson(String_builder.toString());

        if (ret >= 0) {
            m_GiftUrlListArray = getGiftUrlListArray();
            if (m_GiftUrlListArray == null)
                return -17;
        }
        return ret;

    }

    /***
     * 返回每个 texture 的图片路径列表：
     *     {
     *      folder/imageName/imageName0.png
     *      ...
     *      folder/imageName/imageName(frameCount-1).png
     *          }
     * 的集合，已有时直接返回
     */
    public List<Object> getGiftUrlListArray() {

        // Builds the per-texture path lists from m_TextureList and m_FaceuGiftFolder. For example,
        // folder /x with one texture named heart and mframeCount 3 gives [[/x/heart/heart0.png,
        // /x/heart/heart1.png, /x/heart/heart2.png]]. Returns null when there are no textures.
        // Once the stored list is non-empty it is returned unchanged until clear() empties it.
        if ( m_TextureList.isEmpty() == true) {
            return null;
        }

        if (m_GiftUrlListArray.isEmpty() == false ) {
            return  m_GiftUrlListArray;
        }

        int TextureNum = getTextureNum();

        List<Object> giftUrlListArray = new ArrayList<Object>();

        for (int i = 0; i < TextureNum; i++) {
            List<Object> urlList = new ArrayList<Object>();
            giftUrlListArray.add(urlList);
            // A texture whose mframeCount is 0 or absent gets an empty inner list.
            for (int j = 0; j < getTextureFrameCount(i); j++) {
                String url = m_FaceuGiftFolder + "/" + getImageFolderName(i,j) + "/" + GetImageName(i,j);
                urlList.add(url);
            }
        }

       return giftUrlListArray;
    }

      /**
       * Once setEndOfFlag sets this, getPropertyImageUrlList returns null until clear() resets it.
       */
      private boolean            m_EndOfFlags = false;
    /***
     *
     * 根据index 轮询返回每个 texture 的 path url
     * @param index
     * @return
     */

    public List<String>  getPropertyImageUrlList( int index) {
        // Picks one path per texture for the same frame index, taken modulo that texture's frame
        // count so textures of different lengths loop independently. For example, frame counts 3
        // and 5 with index 7 give frame 1 of the first texture and frame 2 of the second. Negative
        // indexes are treated as 0. Every inner list must be non-empty, since index % 0 throws
        // ArithmeticException.
        if (index < 0) {
            index = 0;
        }
        if (m_TextureList.size() == 0 || m_GiftUrlListArray == null || m_EndOfFlags == true) {
            return null;
        }
        List<String> urlList = new ArrayList<String>();
        for (int i = 0; i < m_GiftUrlListArray.size(); i++) {
            List<Object> imageList = (List<Object>) (m_GiftUrlListArray.get(i));
            if (imageList != null) {
                urlList.add((String) (imageList.get(index % imageList.size())));
            }
        }
        return urlList;
    }

    public int setEndOfFlag()
    {
        m_EndOfFlags = true;
        return  0;
    }
    /*
    *  解析faceu gift配置信息
     */
    private int parseJson(String configTxt) {
        // Reads the top-level object key by key into the effect fields and appends one
        // TextureFeature per element of the texture array. Any key not in a switch, at either
        // level, logs and returns -17 at once, and textures already read stay in m_TextureList.
        // Malformed JSON surfaces as IOException and also gives -17. An empty string gives -19
        // before any reading starts.
        if (configTxt.isEmpty()) {
            return  -19;
        }

        StringReader  reader_config = new StringReader(configTxt);
        JsonReader Reader_Json =  new JsonReader(reader_config);
        try {
            Reader_Json.beginObject();

            while (Reader_Json.hasNext()){
                String name = Reader_Json.nextName();
                switch (name){
                    case "ID":
                        m_EffectID = Reader_Json.nextString();
                        break;
                    case "Name":
                        m_EffectName = Reader_Json.nextString();
                        break;
                    case "Type":
                        m_Type = Reader_Json.nextInt();
                        break;
                    case "loop":
                        m_Loop = Reader_Json.nextInt();
                        break;
                    case "music":
                        m_Music = Reader_Json.nextString();
                        break;
                    case "texture":
                            {
                                Reader_Json.beginArray();
                                while (Reader_Json.hasNext()){
                                    TextureFeature feature = new TextureFeature();

                                    Reader_Json.beginObject();
                                    while (Reader_Json.hasNext()){
                                        String TexturetName =  Reader_Json.nextName();
                                        switch (TexturetName){
                                            case "anchor_offset_x":
                                                feature._x = Reader_Json.nextInt();
                                                break;
                                            case "anchor_offset_y":
                                                feature._y = Reader_Json.nextInt();
                                                break;
                                            case "asize_offset_x":
                                                feature._w = Reader_Json.nextInt();
                                                break;
                                            case "asize_offset_y":
                                                feature._h = Reader_Json.nextInt();
                                                break;
                                            case "radius_Type":
                                                feature._radiusType = Reader_Json.nextInt();
                                                break;
                                            case "mradius":
                                                feature._radius = Reader_Json.nextInt();
                                                break;
                                            case "scale_Type":
                                                feature._scaleType = Reader_Json.nextInt();
                                                break;
                                            case "mid_Type":
                                                feature._midType = Reader_Json.nextInt();
                                                break;
                                            case "scale_ratio":
                                                // nextString also returns a JSON number in its text
                                                // form, so this value may be quoted or unquoted.
                                                // Text that is not a float throws
                                                // NumberFormatException, which this method does not
                                                // catch.
                                                feature._scaleRatio = Float.parseFloat(Reader_Json.nextString());
                                                break;
                                            case "mfaceCount":
                                                feature._faceCount = Reader_Json.nextInt();
                                                break;
                                            case "imageName":
                                                feature._folderName =   Reader_Json.nextString();
                                                break;
                                            case "mid_x":
                                                feature._midX =  Float.parseFloat(Reader_Json.nextString());
                                                break;
                                            case "mid_y":
                                                feature._midY =  Float.parseFloat(Reader_Json.nextString());
                                                break;
                                            case "mframeCount":
                                                feature._frameCount =   Reader_Json.nextInt();
                                                break;
                                            default:
                                                Log.e( TAG, "parseJson: unkown texture feature");
                                                return  -17;
                                        }
                                    }
                                    Reader_Json.endObject();

                                    // Added only after the entry's closing brace is consumed, so
                                    // an entry that fails partway is left out.
                                    m_TextureList.add(feature);
                                }

                                Reader_Json.endArray();
                            }

                            break;
                        default:
                            Log.e( TAG, "parseJson: unkown name");
                            return  -17;
                    }
                }

            Reader_Json.endObject();
            Reader_Json.close();
    }  catch (IOException e) {
            e.printStackTrace();
            return -17;
        }

        return  0;
    }


    /**
     * Sum of all frame counts, which equals the number of paths getGiftUrlListArray produces; for
     * example, counts 3 and 5 give 8.
     */
    public int GetImageTotalNum()
    {
        int imageNum = 0;
        for (int i = 0; i < getTextureNum(); i++){
            imageNum +=getTextureFrameCount(i);
        }
        return imageNum;
    }

    public  int getTextureNum(){

        return  m_TextureList.size();
    }


    /**
     * An index at or past the end wraps by modulo, so index 5 with 3 textures reads texture 2.
     * Negative indexes are not wrapped and make get throw. The assert runs only when assertions
     * are enabled; otherwise an empty list reaches 0 % 0 and throws ArithmeticException. The other
     * per-index getters below follow the same rules.
     */
    public  int getTextureX(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._x;
    }

    public  int getTextureY(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._y;
    }

    public  int getTextureW(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }

        return  m_TextureList.get(index)._w;
    }

    public  int getTextureH(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._h;
    }

    public  int getTextureRadiusType(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._radiusType;
    }

    public  int getTextureRadius(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._radius;
    }

    public  int getTextureMidType(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._midType;
    }

    public  int getTextureScaleType(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._scaleType;
    }

    public  float getTextureScaleRation(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._scaleRatio;
    }

    public  int getTextureFaceCount(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._faceCount;
    }

    public  int getTextureFrameCount(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._frameCount;
    }

    /**
     * Largest frame count over all textures, or 0 when there are none.
     */
    public int getTextureMaxFrameCount( )
    {

        int maxFrameCount = 0;
        for (int i = 0; i < m_TextureList.size(); i++){
            if (maxFrameCount < m_TextureList.get(i)._frameCount) {
                maxFrameCount = m_TextureList.get(i)._frameCount;
            }
        }
        return  maxFrameCount;
    }

    /**
     * Combines each texture's frame count with the running value through MTMath.minCommonMultiple,
     * in list order. Starting from 1 means an empty texture list yields 1.
     */
    public int getTextureFrameCntMultiple() {
        int textureFrameCntMultiple = 1;
        for (int i = 0; i < m_TextureList.size(); i++){
            textureFrameCntMultiple = MTMath.minCommonMultiple(textureFrameCntMultiple,m_TextureList.get(i)._frameCount);
        }
        return textureFrameCntMultiple;
    }


    public  String getTextureFolderName(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._folderName;
    }

    public  float getTextureMidX(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._midX;
    }

    public  float getTextureMidY(int index){

        assert m_TextureList.size() != 0;
        if (index >= m_TextureList.size()){
            index = index % m_TextureList.size();
        }
        return  m_TextureList.get(index)._midY;
    }
    /**
     * File name of frame j, built from the texture's imageName followed by j; for example, heart
     * and 2 give heart2.png. Unlike the getters, i is not wrapped and must be a valid index, and j
     * is not checked against the frame count.
     */
    public String GetImageName(int i,int j)
    {
        TextureFeature Feature = m_TextureList.get(i);
        return  Feature._folderName + j + ".png";
    }

    /**
     * Returns imageName for any j, since all of a texture's frames share one folder named after
     * it.
     */
    public String getImageFolderName(int i,int j)
    {
        TextureFeature Feature = m_TextureList.get(i);
        return  Feature._folderName;

    }



    /**
     * Empties each inner path list in place before emptying the outer list, so a list earlier
     * returned by getGiftUrlListArray is emptied too. Effect ID, name, type, loop and music keep
     * their values; the next init overwrites only the keys present in the new config.
     */
    public   void clear() {

        if (m_GiftUrlListArray != null) {
            for (int i = 0; i < m_GiftUrlListArray.size(); i++) {
                ((List<Object>) (m_GiftUrlListArray.get(i))).clear();
            }
            m_GiftUrlListArray.clear();
        }
        if (m_TextureList != null)
        {
            m_TextureList.clear();
        }


        m_EndOfFlags = false;
    }

    /**
     * Afterwards both lists are null, so any getter or init that touches them throws
     * NullPointerException. clear() checks for null, so calling release twice does not throw.
     */
    public void release()
    {

         clear();
         m_TextureList = null;
        m_GiftUrlListArray = null;
        m_FaceuGiftFolder = null;
        m_AssetManager = null;
    }

}
