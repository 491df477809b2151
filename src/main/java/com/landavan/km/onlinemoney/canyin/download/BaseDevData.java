package com.landavan.km.onlinemoney.canyin.download;

/**
 * 下载/上传数据模型的共同父类（菜品、套餐、改菜数据）。
 */
public class BaseDevData {
}
