/*
 * Loads the ShareSDK.xml asset once per process and turns it into per-platform attribute maps plus
 * the list of entries for the share panel. Element names come from the
 * dorrevik_sharesdk_all_platforms array, and each platform's attribute names come from its own
 * string array. For each platform element found, the parser stores its attributes in a map and
 * adds an OrderedPlatForms entry that pairs the platform's order id with its name, title and icon.
 * After a successful parse a final "MoreShare" entry is appended. The getters hand out these
 * fields directly, and a field is null when its element was absent or parsing stopped early.
 */
package com.dorrevik.sharesdk.api;

import android.content.Context;
import android.content.res.AssetManager;

import com.obmelin.R;
import com.dorrevik.sharesdk.platforms.OrderedPlatForms;
import com.dorrevik.sharesdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigParserApi {
    
    /**
     * Process-wide instance. Once it exists, later Context arguments are ignored, and
     * ShareSDk.destroy does not reset it.
     */
    private static ConfigParserApi configInstance;
    
    /** 平台数组 */
    private String[] allSharePlatforms = null;
    /** 新浪微博的平台信息 */
    private Map<String, String> sinaPlatInfo = null;
    /** 腾讯微博的平台信息 */
    private Map<String, String> tencentPlatInfo = null;
    /** 人人网的平台信息 */
    private Map<String, String> renRPlatInfo = null;
    /** 手机微信的平台信息 */
    private Map<String, String> microChatPlatInfo = null;
    /** 朋友圈(微信)的平台信息 */
    private Map<String, String> friendsPlatInfo = null;
    
    /**
     * Stays null if the asset cannot be opened or the XML fails to parse, because the list is
     * created only after parsing succeeds.
     */
    private List<OrderedPlatForms> orderPlatForms = null;
    
    /**
     * The index of each entry must match the platform's position in
     * dorrevik_sharesdk_all_platforms, as must titles below. Reordering that array without these
     * breaks icons and titles.
     */
    private int[] imagedrawables = { R.drawable.dorrevik_sharesdk_share_popup_list_sina_n,
            R.drawable.dorrevik_sharesdk_share_popup_list_tengxun_n,
            R.drawable.dorrevik_sharesdk_share_popup_list_renren_n,
            R.drawable.dorrevik_sharesdk_share_popup_list_weixin_n,
            R.drawable.dorrevik_sharesdk_share_popup_list_quanzi_n,
            R.drawable.dorrevik_sharesdk_share_popup_list_qq_n,
            R.drawable.dorrevik_sharesdk_share_popup_list_qzone_n};
    
    /**
     * Parallel to imagedrawables: titles[i] and imagedrawables[i] belong to allSharePlatforms[i]
     * in every entry built below.
     */
    private int[] titles = { R.string.dorrevik_sharesdk_sina_weibo_title,
            R.string.dorrevik_sharesdk_tencet_weibo_title,
            R.string.dorrevik_sharesdk_friends_net_title,
            R.string.dorrevik_sharesdk_microchat_title,
            R.string.dorrevik_sharesdk_friends_circle_title,
            R.string.dorrevik_sharesdk_qq_title,
            R.string.dorrevik_sharesdk_qq_zone_title };
    
    /**
     * Unlike the other platforms, these two maps are filled by looping over every name in their
     * attribute arrays, so their key set is whatever R.array.qq and R.array.Qzone list.
     */
    private Map<String,String> mQQPlatInfo;
    private Map<String,String> mQzonePlatInfo;

    /**
     * Parsing runs inside the constructor, so the first getInstance call does the asset and XML
     * work on the calling thread.
     */
    public ConfigParserApi(Context context){
        allSharePlatforms = context.getResources().getStringArray(R.array.dorrevik_sharesdk_all_platforms);
        parserConfig(context);
    }
    
    /**
     * Not synchronised; two threads calling this before the field is set could each parse the
     * file.
     */
    public static ConfigParserApi getInstance(Context context){
        if(configInstance == null){
            configInstance = new ConfigParserApi(context);
        }
        return configInstance;
    }
    
    /**
     * Returns null after printing the stack trace when the asset cannot be opened, and
     * parserConfig treats that as "no configuration".
     */
    private InputStream getXmlStream(Context context) {
        InputStream is = null;
        AssetManager am = context.getAssets();
        try {
            is = am.open("ShareSDK.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
    
    /**
     * Assumes dorrevik_sharesdk_all_platforms has at least 7 entries, read by index 0..6. A
     * platform whose element is absent keeps a null map and is left out of the display list.
     */
    private void parserConfig(Context context){
        // With no asset, every map and orderPlatForms stay null, so getDisOrderList returns null,
        // not an empty list.
        InputStream inputStream = getXmlStream(context);
        if(inputStream == null){
            return;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(inputStream);
            Element rootElement = document.getDocumentElement();
            // getElementsByTagName searches all descendants in document order; each block below
            // reads only item(0), so repeated elements after the first are ignored.
            NodeList sinaNodes = rootElement.getElementsByTagName(allSharePlatforms[0]);
            NodeList tencentNodes = rootElement.getElementsByTagName(allSharePlatforms[1]);
            NodeList rennNodes = rootElement.getElementsByTagName(allSharePlatforms[2]);
            NodeList microChatNodes = rootElement.getElementsByTagName(allSharePlatforms[3]);
            NodeList circlesNodes = rootElement.getElementsByTagName(allSharePlatforms[4]);
            NodeList qqNodes = rootElement.getElementsByTagName(allSharePlatforms[5]);
            NodeList qzoneNodes = rootElement.getElementsByTagName(allSharePlatforms[6]);
            // Fallback order id, used when a platform's order attribute is blank.
            String sina_orderId = "0";
            String tencent_orderId = "0";
            String microChat_orderId = "0";
            String friend_orderId = "0";
            orderPlatForms = new ArrayList<OrderedPlatForms>();
            
            // DOM getAttribute returns "" for a missing attribute, so map values here are never
            // null. The R.array.SinaWeibo array must have at least five names; indexes 0 to 3 are
            // stored as read and index 4 names the order attribute.
            if(sinaNodes != null && sinaNodes.getLength() >0) {
                if(sinaNodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element)(sinaNodes.item(0));
                    sinaPlatInfo = new HashMap<String, String>();
                    
                    String []platInfoStr = context.getResources().getStringArray(R.array.SinaWeibo);
                    String sina_reflInfo = element.getAttribute(platInfoStr[0]);
                    sinaPlatInfo.put(platInfoStr[0], sina_reflInfo);
                    
                    String sina_appKey = element.getAttribute(platInfoStr[1]);
                    sinaPlatInfo.put(platInfoStr[1], sina_appKey);
                    
                    
                    String sina_appSecret = element.getAttribute(platInfoStr[2]);
                    sinaPlatInfo.put(platInfoStr[2], sina_appSecret);
                    
                    String sina_redicredUri = element.getAttribute(platInfoStr[3]);
                    sinaPlatInfo.put(platInfoStr[3], sina_redicredUri);
                    
                    // trim() makes whitespace-only values count as blank. For example, "  "
                    // becomes "0" while "3" is kept, and the same value goes into both the map and
                    // the list entry.
                    String orderId = element.getAttribute(platInfoStr[4]);
                    if(orderId.trim().equals("")){
                        orderId = sina_orderId;
                    }
                    sinaPlatInfo.put(platInfoStr[4], orderId);
                    
                    // Uses index 0 of names, titles and icons, matching the SinaWeibo position in
                    // the platforms array.
                    OrderedPlatForms orderedPlatForms = new OrderedPlatForms();
                    orderedPlatForms.setOrderId(orderId);
                    orderedPlatForms.setPlatFormsName(allSharePlatforms[0]);
                    orderedPlatForms.setPlatformsTitle(titles[0]);
                    orderedPlatForms.setSrcImag(imagedrawables[0]);
                    orderPlatForms.add(orderedPlatForms);
                }
            }
            if(tencentNodes != null && tencentNodes.getLength() >0) {
                if(tencentNodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element)(tencentNodes.item(0));
                    tencentPlatInfo = new HashMap<String, String>();
                    // Same five-position layout as SinaWeibo, read from R.array.TencentWeibo, with
                    // the entry built from index 1.
                    String[] platInfoStr = context.getResources().getStringArray(R.array.TencentWeibo);
                    
                    String tencent_did = element.getAttribute(platInfoStr[0]);
                    tencentPlatInfo.put(platInfoStr[0], tencent_did);
                    
                    String tencent_appKey = element.getAttribute(platInfoStr[1]);
                    tencentPlatInfo.put(platInfoStr[1], tencent_appKey);
                    
                    
                    String tencent_appSecret = element.getAttribute(platInfoStr[2]);
                    tencentPlatInfo.put(platInfoStr[2], tencent_appSecret);
                    
                    String tencent_redicredUri = element.getAttribute(platInfoStr[3]);
                    tencentPlatInfo.put(platInfoStr[3], tencent_redicredUri);
                    
                    String orderId =  element.getAttribute(platInfoStr[4]);
                    if(orderId.trim().equals("")){
                        orderId = tencent_orderId;
                    }
                    tencentPlatInfo.put(platInfoStr[4], orderId);
                    
                    OrderedPlatForms orderedPlatForms = new OrderedPlatForms();
                    orderedPlatForms.setOrderId(orderId);
                    orderedPlatForms.setPlatFormsName(allSharePlatforms[1]);
                    orderedPlatForms.setPlatformsTitle(titles[1]);
                    orderedPlatForms.setSrcImag(imagedrawables[1]);
                    orderPlatForms.add(orderedPlatForms);
                }
            }
            if(microChatNodes != null && microChatNodes.getLength() >0) {
                if(microChatNodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element)(microChatNodes.item(0));
                    microChatPlatInfo = new HashMap<String, String>();
                    
                    // R.array.MicroChat needs at least five names, with position 4 holding the
                    // order attribute. The list entry uses index 3.
                    String []platInfoStr = context.getResources().getStringArray(R.array.MicroChat);
                    
                    String microchat_appID = element.getAttribute(platInfoStr[0]);
                    microChatPlatInfo.put(platInfoStr[0], microchat_appID);
                    
                    String microchat_redicredUri = element.getAttribute(platInfoStr[1]);
                    microChatPlatInfo.put(platInfoStr[1], microchat_redicredUri);
                    
                    String microchat_classInfo = element.getAttribute(platInfoStr[2]);
                    microChatPlatInfo.put(platInfoStr[2],microchat_classInfo);
                    
                    String microchat_keyScrect = element.getAttribute(platInfoStr[3]);
                    microChatPlatInfo.put(platInfoStr[3], microchat_keyScrect);
                    
                    String orderId = element.getAttribute(platInfoStr[4]);
                    if(orderId.trim().equals("")){
                        orderId = microChat_orderId;
                    }
                    microChatPlatInfo.put(platInfoStr[4], orderId);
                    
                    OrderedPlatForms orderedPlatForms = new OrderedPlatForms();
                    orderedPlatForms.setOrderId(orderId);
                    orderedPlatForms.setPlatFormsName(allSharePlatforms[3]);
                    orderedPlatForms.setPlatformsTitle(titles[3]);
                    orderedPlatForms.setSrcImag(imagedrawables[3]);
                    orderPlatForms.add(orderedPlatForms);
                }
            }
            if(circlesNodes != null && circlesNodes.getLength()>0){
                if(circlesNodes.item(0).getNodeType() == Node.ELEMENT_NODE){
                    Element element = (Element)(circlesNodes.item(0));
                    friendsPlatInfo = new HashMap<String, String>();
                    // Same layout as MicroChat, read from R.array.FriendsCircles, with the entry
                    // built from index 4.
                    String []platInfoStr = context.getResources().getStringArray(R.array.FriendsCircles);
                    String microchat_appID = element.getAttribute(platInfoStr[0]);
                    friendsPlatInfo.put(platInfoStr[0], microchat_appID);
                    
                    String microchat_redicredUri = element.getAttribute(platInfoStr[1]);
                    friendsPlatInfo.put(platInfoStr[1], microchat_redicredUri);
                    
                    String microchat_classInfo = element.getAttribute(platInfoStr[2]);
                    friendsPlatInfo.put(platInfoStr[2],microchat_classInfo);
                    
                    String microchat_keyScrect = element.getAttribute(platInfoStr[3]);
                    friendsPlatInfo.put(platInfoStr[3], microchat_keyScrect);
                    
                    String orderId = element.getAttribute(platInfoStr[4]);
                    if(orderId.trim().equals("")){
                        orderId = friend_orderId;
                    }
                    friendsPlatInfo.put(platInfoStr[4], orderId);
                    
                    OrderedPlatForms orderedPlatForms = new OrderedPlatForms();
                    orderedPlatForms.setOrderId(orderId);
                    orderedPlatForms.setPlatFormsName(allSharePlatforms[4]);
                    orderedPlatForms.setPlatformsTitle(titles[4]);
                    orderedPlatForms.setSrcImag(imagedrawables[4]);
                    orderPlatForms.add(orderedPlatForms);
                }
            }
            if(qqNodes != null && qqNodes.getLength() > 0) {
               if(qqNodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                   Element element = (Element)(qqNodes.item(0));
                   mQQPlatInfo = new HashMap<String, String>();
                   // Attributes absent from the element are stored as "", so every name in
                   // R.array.qq becomes a key.
                   String[] attrs = context.getResources().getStringArray(R.array.qq);
                   for(int i=0;i<attrs.length;i++) {
                       String value = element.getAttribute(attrs[i]);
                       mQQPlatInfo.put(attrs[i], value);
                   }
                   // There is no fallback to "0" here. The order id is "" when the SortId
                   // attribute is absent, and null when "SortId" is not one of the names in
                   // R.array.qq.
                   String sortId = mQQPlatInfo.get("SortId");
                   OrderedPlatForms orderPlatFrom = new OrderedPlatForms();
                   orderPlatFrom.setOrderId(sortId);
                   orderPlatFrom.setPlatFormsName(allSharePlatforms[5]);
                   orderPlatFrom.setPlatformsTitle(titles[5]);
                   orderPlatFrom.setSrcImag(imagedrawables[5]);
                   orderPlatForms.add(orderPlatFrom);
                   LogUtil.error("yjt"," ShareSDK ConfigParser qqPlatInfo:"+mQQPlatInfo);
               }
            }
            
            // Same loop-based reading as QQ, using R.array.Qzone and index 6 of names, titles and
            // icons.
            if(qzoneNodes != null && qzoneNodes.getLength() > 0) {
                if(qzoneNodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element)(qzoneNodes.item(0));
                    mQzonePlatInfo = new HashMap<String, String>();
                    String[] attrs = context.getResources().getStringArray(R.array.Qzone);
                    for(int i=0;i<attrs.length;i++) {
                        String value = element.getAttribute(attrs[i]);
                        mQzonePlatInfo.put(attrs[i], value);
                    }
                    // Same SortId handling as QQ: it is "" when the attribute is missing and null
                    // when the key is not in the array.
                    String sortId = mQzonePlatInfo.get("SortId");
                    OrderedPlatForms orderPlatFrom = new OrderedPlatForms();
                    orderPlatFrom.setOrderId(sortId);
                    orderPlatFrom.setPlatFormsName(allSharePlatforms[6]);
                    orderPlatFrom.setPlatformsTitle(titles[6]);
                    orderPlatFrom.setSrcImag(imagedrawables[6]);
                    orderPlatForms.add(orderPlatFrom);
                    LogUtil.error("yjt"," ShareSDK ConfigParser mQzonePlatInfo:"+mQzonePlatInfo);
                }
            }
           
            // Appended last with the fixed order id "65535" and its own title and icon. It is
            // reached only if no exception occurred earlier in the try block.
            OrderedPlatForms orderedPlatForms = new OrderedPlatForms();
            orderedPlatForms.setOrderId("65535");
            orderedPlatForms.setPlatFormsName("MoreShare");
            orderedPlatForms.setPlatformsTitle(R.string.dorrevik_sharesdk_more_title);
            orderedPlatForms.setSrcImag(R.drawable.dorrevik_sharesdk_share_popup_list_more_n);
            orderPlatForms.add(orderedPlatForms);
            
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     *  获取新浪微博的信息列表
     * @return  返回新浪微博的配置信息
     */
    public Map<String, String> getSinaInfo() {
        // This and the other map getters return the stored map itself, so changes made by a caller
        // are seen by every later caller.
        return sinaPlatInfo;
    }

    /**
     * 获取腾讯微博的信息列表
     * @return  返回腾讯微博的配置信息
     */
    public Map<String, String> getTencertInfo() {
        return tencentPlatInfo;
    }
    
    /**
     * 获取手机微信信息列表
     * @return  返回手机微信的配置信息
     */
    public Map<String,String> getMicroChatInfo(){
        return microChatPlatInfo;
    }
    
    /**
     * 获取朋友圈（微信）信息列表
     * @return   返回朋友圈信息列表配置信息
     */
    public Map<String,String> getFriendCInfo(){
        return friendsPlatInfo;
    }
    
    /**
     * 平台名称，用于匹配所有的平台信息
     * 
     * @return String[]
     */
    public String[] getPlatformsNodes() {
        // Returns the internal array itself, whose order defines the index used by the titles and
        // icons and by CommonAuthStateAPi.isAuthed.
        return this.allSharePlatforms;
    }
    
    /**
     * 需要显示的平台排序列表
     */
    public List<OrderedPlatForms> getDisOrderList(){
        // Entries appear in the order they were parsed, with MoreShare last; nothing here sorts
        // them by order id.
        return orderPlatForms;
    }
    
    /**
     * 返回QQ的平台信息
     */
    public Map<String,String> getQQPlatInfo() {
        return mQQPlatInfo;
    }
    /**
     * 返回Qzone的平台信息
     */
    public Map<String,String> getQzonePlatInfo() {
        return mQzonePlatInfo;
    }
    
    /**
     * 返回人人网的平台信息
     */
    public Map<String,String> getRenRInfo(){
        return renRPlatInfo;
    }
}
