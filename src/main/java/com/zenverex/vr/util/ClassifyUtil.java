/*
 * Builds fixed menus of game filters, where each entry pairs a comma-separated string of ids with
 * a label that is either a literal or a localized resource string. getClassifylist(Context) mixes
 * Emulator and Category entries, and getCategory lists categories only. The GameResultData
 * overload picks one of the result's two groups and prepends an all-games row whose count is the
 * sum of the group's counts.
 */
package com.zenverex.vr.util;

import android.content.Context;

import com.zenverex.vr.R;
import com.zenverex.vr.entity.Category;
import com.zenverex.vr.entity.Classify;
import com.zenverex.vr.entity.ClassifyGroup;
import com.zenverex.vr.entity.Emulator;
import com.zenverex.vr.entity.GameResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyUtil {
	private static Map<String, Integer> imgs;

	/* 游戏分类列表 */
	public static List<Classify> getClassifylist(Context context) {
		// Entries keep insertion order: six emulator entries, eight category entries, then the all
		// entry.
		List<Classify> classify = new ArrayList<Classify>();
		classify.add(new Emulator("119,129", "PS/PSP", "", "", "", ""));// PS,PSP
		classify.add(new Emulator("130", "N64", "", "", "", ""));// 任天堂
		classify.add(new Emulator("133", "DC", "", "", "", ""));// SEGA_DC
		classify.add(new Emulator("123,126", context.getString(R.string.arcade_game), "", "", "", ""));// 街机
		classify.add(new Emulator("121,125", "SFC/FC", "", "", "", ""));// 超级任天堂
		classify.add(new Emulator("122", "MD", "", "", "", ""));// SEGA_MD
		classify.add(new Category("001", context.getString(R.string.home_hot_dongzuo), "", "", "", ""));// 动作
		classify.add(new Category("009", context.getString(R.string.home_hot_qiu), "", "", "",""));// 球
		classify.add(new Category("010,012", context.getString(R.string.act), "", "", "", ""));// 角色
		classify.add(new Category("006", context.getString(R.string.home_hot_saiche), "", "", "",""));// 赛车
		classify.add(new Category("002", context.getString(R.string.home_hot_gedou), "", "", "",""));// 格斗
		classify.add(new Category("003,011", context.getString(R.string.home_hot_sheji), "", "", "", ""));// 射击
		// Two ids share one entry, and its label joins two strings with '/'.
		classify.add(new Category("004,008", context.getString(R.string.puzzle)+"/"+context.getString(R.string.desktop), "", "", "", ""));// 益智/桌面
		classify.add(new Category("007,013", context.getString(R.string.strategy)+"/"+context.getString(R.string.simulate), "", "","",""));// 策略/模拟
        // The id string is the union of the nine emulator ids above, in a different order.
        classify.add(new Emulator("121,122,123,125,126,119,129,130,133",context.getString(R.string.all), "", "", "", "")); // 全部
		
		return classify;
	}

	/* 返回结果分类列表 */
	public static List<ClassifyGroup> getClassifylist(GameResultData groupdata,
			Context context) {
		// The category group is used only when it has more than one entry and the emulator group
		// has at most one. For example, 3 categories and 1 emulator gives categories, while 3 and
		// 2 gives emulators.
		return groupdata.getCategorygroup().size() > 1
				&& groupdata.getEmulatorgroup().size() < 2 ? getgameMenus(
				groupdata.getCategorygroup(), context) : getgameMenus(
				groupdata.getEmulatorgroup(), context);
	}

	/**
	 * Sums each group's count string with Integer.parseInt, so a non-numeric count throws
	 * NumberFormatException. For example, counts "5" and "7" give a leading row with an empty id
	 * and count "12".
	 */
	public static List<ClassifyGroup> getgameMenus(List<ClassifyGroup> menus,
			Context context) {
		int count = 0;
		if (menus != null) {
			for (ClassifyGroup menu : menus) {
				count += Integer.parseInt(menu.getCount());
			}
		}
		// Inserts into and returns the caller's own list, so each call on the same list adds
		// another total row at index 0, and a later sum would include the earlier one.
		menus.add(0, new ClassifyGroup("", context.getResources().getString(R.string.allgame) ,
				count + ""));

		return menus;
	}

	/* 游戏分类类目 */
	public static List<Category> getCategory(Context context) {

		// Every entry passes "0" as the fifth constructor argument. Ids 003/011 and 010/012 stay
		// paired as in the mixed menu, but 004 and 008 become separate entries here.
		List<Category> classify = new ArrayList<Category>();
        classify.add(new Category("001",context.getResources().getString(R.string.category_motion), "", "", "0", ""));
        classify.add(new Category("002",context.getResources().getString(R.string.category_wrestle), "", "", "0", ""));//格斗
        classify.add(new Category("003,011",context.getResources().getString(R.string.category_shoot), "", "", "0", ""));//射击 
        classify.add(new Category("004",context.getResources().getString(R.string.category_desktop), "", "", "0", ""));//桌面 
        classify.add(new Category("005",context.getResources().getString(R.string.category_adventure), "", "", "0", ""));//冒险 
        classify.add(new Category("006",context.getResources().getString(R.string.category_motorcycle_race), "", "", "0", ""));//竞速 
        classify.add(new Category("008",context.getResources().getString(R.string.category_puzzle), "", "", "0", ""));
        classify.add(new Category("009",context.getResources().getString(R.string.category_sports), "", "", "0", ""));
        classify.add(new Category("014",context.getResources().getString(R.string.category_music), "", "", "0", ""));  
        // Added after 014, so this list is not in id order.
        classify.add(new Category("007",context.getResources().getString(R.string.category_imitative_strategy), "", "", "0","")); 
        classify.add(new Category("010,012",context.getResources().getString(R.string.category_role), "", "", "0","")); 
        classify.add(new Category("013",context.getResources().getString(R.string.category_just_in_time), "", "", "0","")); 
        classify.add(new Category("015",context.getResources().getString(R.string.category_other), "", "", "0",""));      
		return classify;
	}
}
