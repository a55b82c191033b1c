/*
 * Static front for analytics. Each tracking method passes its arguments straight to the
 * AnalyticsManager singleton, except onSessionStart and onSessionEnd, which do nothing. The rest
 * of the class is string constants: numeric event IDs grouped by screen area, and Chinese label
 * texts that name a screen, a control and an action. These are meant as the eventId and labels
 * arguments of the trackEvent methods.
 */
package com.tormelin;

import android.content.Context;

import java.util.Map;

public class EventTracker {


    /**
     * 统计方法开始
     */
    public static void startTracking(Context context){
        // Sets analytics up through initAnalytics with the given context. Every other method
        // reaches the same singleton via getInstance.
        AnalyticsManager.getInstance().initAnalytics(context);
    }

    /**
     * Both session hooks have empty bodies, so calling them records nothing and touches no
     * analytics state.
     */
    public static void onSessionStart(Context context) {

    }

    public static void onSessionEnd(Context context) {

    }

    /**
     * Ends tracking by passing the context to killProcessStats; nothing else happens here.
     */
    public static void stopTracking(Context context) {
        AnalyticsManager.getInstance().killProcessStats(context);
    }

    /**
     * Page pause and resume map one-to-one onto the manager's onPausePage and onResumePage.
     */
    public static void pauseTracking(Context context) {
        AnalyticsManager.getInstance().onPausePage(context);
    }

    public static void resumeTracking(Context context) {
        AnalyticsManager.getInstance().onResumePage(context);
    }


    /**
     * The ID_ constants below, such as ID_10011, are strings of the kind used as eventId. Whatever
     * string is passed reaches the manager unchanged.
     */
    public static void trackEvent(Context context, String eventId) {
        AnalyticsManager.getInstance().trackEvent(context, eventId);
    }

    /**
     * labels is a single string, for example LABEL_11, passed to trackEventWithLabel together with
     * the event ID.
     */
    public static void trackEventWithLabel(Context context, String eventId, String labels) {
        AnalyticsManager.getInstance().trackEventWithLabel(context, eventId, labels);
    }

    /**
     * 客户自定义参数
     */
    public static void trackEventWithParams(Context context, String eventId, Map<String, String> parameters) {
        AnalyticsManager.getInstance().trackEventWithParams(context, eventId, parameters);
    }



 /*以下为书架文字tag*/
    public static final String ID_10001 = "10001";
    /**
     * The bookshelf IDs start at 10001, and each value is the digits in its name. 10028 has no
     * constant, so the group holds 28 IDs.
     */
    public static final String ID_10002 = "10002";
    public static final String ID_10003 = "10003";
    public static final String ID_10004 = "10004";
    public static final String ID_10005 = "10005";
    public static final String ID_10006 = "10006";
    public static final String ID_10007 = "10007";
    public static final String ID_10008 = "10008";
    public static final String ID_10009 = "10009";
    public static final String ID_10010 = "10010";
    public static final String ID_10011 = "10011";
    public static final String ID_10012 = "10012";
    public static final String ID_10013 = "10013";
    public static final String ID_10014 = "10014";
    public static final String ID_10015 = "10015";
    public static final String ID_10016 = "10016";
    public static final String ID_10017 = "10017";
    public static final String ID_10018 = "10018";
    public static final String ID_10019 = "10019";
    public static final String ID_10020 = "10020";
    public static final String ID_10021 = "10021";
    public static final String ID_10022 = "10022";
    public static final String ID_10023 = "10023";
    public static final String ID_10024 = "10024";
    public static final String ID_10025 = "10025";
    public static final String ID_10026 = "10026";
    public static final String ID_10027 = "10027";
    public static final String ID_10029 = "10029";

    /**
     * Bookshelf labels LABEL_01 to LABEL_27 join screen, control type and action with underscores.
     * They cover menu entries, buttons, sort orders, cloud sync options and the notice entry.
     */
    public static final String LABEL_01 = "书架_菜单_最近阅读";
    public static final String LABEL_02 = "书架_菜单_本地文件";
    public static final String LABEL_03 = "书架_菜单_摇摇分享";
    public static final String LABEL_04 = "书架_菜单_wifi传输";
    public static final String LABEL_05 = "书架_菜单_书签";
    public static final String LABEL_06 = "书架_菜单_收藏";
    public static final String LABEL_07 = "书架_菜单_应用推荐";
    public static final String LABEL_08 = "书架_菜单_设置";
    public static final String LABEL_09 = "书架_菜单_关于";
    public static final String LABEL_10 = "书架_按钮_登录";
    public static final String LABEL_11 = "书架_按钮_书城";
    public static final String LABEL_12 = "书架_按钮_菜单";
    public static final String LABEL_13 = "书架_按钮_上次";
    public static final String LABEL_14 = "书架_按钮_搜索";
    public static final String LABEL_15 = "书架_按钮_列表模式";
    public static final String LABEL_16 = "书架_按钮_列表搜索";
    public static final String LABEL_17 = "书架_按钮_书架模式";
    public static final String LABEL_18 = "书架_排序_文件夹在前";
    public static final String LABEL_19 = "书架_排序_文件夹在后";
    public static final String LABEL_20 = "书架_排序_按书籍名称（A-Z）";
    public static final String LABEL_21 = "书架_排序_按入架时间（新-旧）";
    public static final String LABEL_22 = "书架_排序_按阅读时间（新-旧）";
    public static final String LABEL_23 = "书架_【畅读书城看书】（云书架入口）";
    public static final String LABEL_24 = "书架_立即同步";
    public static final String LABEL_25 = "书架_自动同步设置";
    public static final String LABEL_26 = "书架_同步本地书籍选项";
    public static final String LABEL_27 = "书架_公告入口";

    /**
     * LABEL_28 names a sidebar red dot for private messages but sits in the bookshelf group,
     * bringing its labels to 28, matching the group's 28 IDs.
     */
    public static final String LABEL_28 = "侧边栏_私信红点";





    /*以下为文本阅读文字tag*/
    public static final String ID_20001 = "20001";
    /**
     * The text-reader IDs run from 20001 to 20029 with no gaps, 29 in all.
     */
    public static final String ID_20002 = "20002";
    public static final String ID_20003 = "20003";
    public static final String ID_20004 = "20004";
    public static final String ID_20005 = "20005";
    public static final String ID_20006 = "20006";
    public static final String ID_20007 = "20007";
    public static final String ID_20008 = "20008";
    public static final String ID_20009 = "20009";
    public static final String ID_20010 = "20010";
    public static final String ID_20011 = "20011";
    public static final String ID_20012 = "20012";
    public static final String ID_20013 = "20013";
    public static final String ID_20014 = "20014";
    public static final String ID_20015 = "20015";
    public static final String ID_20016 = "20016";
    public static final String ID_20017 = "20017";
    public static final String ID_20018 = "20018";
    public static final String ID_20019 = "20019";
    public static final String ID_20020 = "20020";
    public static final String ID_20021 = "20021";
    public static final String ID_20022 = "20022";
    public static final String ID_20023 = "20023";
    public static final String ID_20024 = "20024";
    public static final String ID_20025 = "20025";
    public static final String ID_20026 = "20026";
    public static final String ID_20027 = "20027";
    public static final String ID_20028 = "20028";
    public static final String ID_20029 = "20029";

    /**
     * Text-reader labels continue the numbering at LABEL_29. They cover reader menu actions,
     * comment and tipping entries, reading aloud, sharing, page-turn modes and end-of-book
     * recommendations. With LABEL_57 the group holds 29 labels, matching its 29 IDs.
     */
    public static final String LABEL_29 = "文本阅读_书签";
    public static final String LABEL_30 = "文本阅读_目录";
    public static final String LABEL_31 = "文本阅读_亮度";
    public static final String LABEL_32 = "文本阅读_滚屏";
    public static final String LABEL_33 = "文本阅读_跳转";
    public static final String LABEL_34 = "文本阅读_白天夜间模式";
    public static final String LABEL_35 = "文本阅读_翻页模式";
    public static final String LABEL_36 = "文本阅读_上一篇";
    public static final String LABEL_37 = "文本阅读_下一篇";
    public static final String LABEL_38 = "文本阅读_搜索";
    public static final String LABEL_39 = "文本阅读_朗读";
    public static final String LABEL_40 = "文本阅读_设置";

    public static final String LABEL_41 = "文本阅读_评论入口";
    public static final String LABEL_42 = "文本阅读_评论入口_评论功能(评论完成按钮)";
    public static final String LABEL_43 = "文本阅读_评论入口_打赏功能(打赏完成按钮)";
    public static final String LABEL_44 = "文本阅读_笔记分享书城（笔记完成按钮）";

    /**本地朗读*/
    public static final String LABEL_45 = "文本阅读_本地朗读";

    /**在线朗读*/
    public static final String LABEL_46 = "文本阅读_在线朗读";

    /**分享*/
    public static final String LABEL_47 = "文本阅读_分享";

    /**文本阅读_菜单_翻页_上下翻页*/
    public static final String LABEL_48 = "文本阅读_菜单_翻页_上下翻页";

    /**文本阅读_菜单_翻页_左右翻页*/
    public static final String LABEL_49 = "文本阅读_菜单_翻页_左右翻页";

    /**文本阅读_菜单_推荐（仅入口）*/
    public static final String LABEL_50 = "文本阅读_菜单_推荐（仅入口）";

    /**文本阅读_菜单_尾页推荐1（猜你喜欢）*/
    public static final String LABEL_51 = "文本阅读_菜单_尾页推荐1（猜你喜欢）";

    /**文本阅读_菜单_尾页推荐2（您的未读）*/
    public static final String LABEL_52 = "文本阅读_菜单_尾页推荐2（您的未读）";

    /**文本阅读_菜单_鉴定失败推荐总量（书籍点击）*/
    public static final String LABEL_53 = "文本阅读_菜单_鉴定失败推荐总量（书籍点击）";


    /*讯飞朗读*/
    /**讯飞在线朗读*/
    public static final String LABEL_54 = "讯飞在线朗读";


    /**
     * LABEL_54 to LABEL_57 hold bare reading-aloud and audiobook names, without the screen prefix
     * the other reader labels carry.
     */
    public static final String LABEL_55 = "讯飞离线朗读";

    /*听听朗读*/
    public static final String LABEL_56 = "听听朗读";

    /*真人听书*/
    public static final String LABEL_57 = "真人听书";



    /*以下为书城首文字tag*/
    public static final String ID_30001 = "30001";
    /**
     * There are six bookstore IDs, 30001 to 30006.
     */
    public static final String ID_30002 = "30002";
    public static final String ID_30003 = "30003";
    public static final String ID_30004 = "30004";
    public static final String ID_30005 = "30005";
    public static final String ID_30006 = "30006";

    /**
     * Six bookstore labels, LABEL_58 to LABEL_63, cover the home page, four content categories and
     * search.
     */
    public static final String LABEL_58 = "书城_首页";
    public static final String LABEL_59 = "书城_小说";
    public static final String LABEL_60 = "书城_图书";
    public static final String LABEL_61 = "书城_漫画";
    public static final String LABEL_62 = "书城_杂志";
    public static final String LABEL_63 = "书城_搜索";



    /*以下为目录文字tag*/
    public static final String ID_40001 = "40001";
    /**
     * There are eight catalogue IDs, 40001 to 40008.
     */
    public static final String ID_40002 = "40002";
    public static final String ID_40003 = "40003";
    public static final String ID_40004 = "40004";
    public static final String ID_40005 = "40005";
    public static final String ID_40006 = "40006";
    public static final String ID_40007 = "40007";
    public static final String ID_40008 = "40008";


    /**
     * Catalogue labels LABEL_64 to LABEL_71 cover jump, first and last page, refresh, the menu and
     * three download choices: eight labels for eight IDs.
     */
    public static final String LABEL_64 = "目录_跳转";
    public static final String LABEL_65 = "目录_首页";
    public static final String LABEL_66 = "目录_尾页";
    public static final String LABEL_67 = "目录_刷新";
    public static final String LABEL_68 = "目录_菜单";
    public static final String LABEL_69 = "目录_菜单_下载所有免费章节";
    public static final String LABEL_70 = "目录_菜单_下载20章";
    public static final String LABEL_71 = "目录_菜单_下载剩余全部";


    /*以下为签到文字tag*/
    public static final String ID_50001 = "50001";
    /**
     * There are three sign-in IDs, 50001 to 50003.
     */
    public static final String ID_50002 = "50002";
    public static final String ID_50003 = "50003";

    /**
     * The three local sign-in labels differ only in where sign-in is reached from: the personal
     * centre, reading comments, or exit.
     */
    public static final String LABEL_72 = "本地签到1（个人中心）";
    public static final String LABEL_73 = "本地签到2（阅读_评论）";
    public static final String LABEL_74 = "本地签到3（退出）";

}
