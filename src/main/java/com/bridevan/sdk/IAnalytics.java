/*
 * Analytics plugin contract with type id 5: calls for reporting account login and logout,
 * payments, item purchase, use and bonus, level and task start, finish or failure, and level-ups.
 */
package com.bridevan.sdk;

/**
 * 数据分析接口，定义一些常用的接口函数
 *
 */
public interface IAnalytics extends IPlugin {
	public static final int PLUGIN_TYPE = 5;
	public void login(String account);
	public void logout();
	public void pay(double money, int virtual);
	public void buy(String item, int amount, double price);
	public void use(String item, int amount, double price);
	public void bonus(String item, int amount, double price, int reason);
	public void startLevel(String level);
	public void failLevel(String level);
	public void finishLevel(String level);
	public void startTask(String level, String task);
	public void finishTask(String task);
	public void failTask(String task);
	public void levelup(int level);
}
