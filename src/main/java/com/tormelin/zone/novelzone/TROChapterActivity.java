package com.tormelin.zone.novelzone;

/**
 * 整本购买入口的章节目录: 与ROChapterActivity相同, 打开即从第一章起购买下载, 购买结束或取消后关闭
 */
public class TROChapterActivity extends ROChapterActivity {
}
