/*
 * Serializable result pairing a game list with a status, message, count and two lists of
 * ClassifyGroup entries. The group getters filter their list in place before returning it, and the
 * group setters turn null into an empty list, so both getters return a non-null list.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameResultData implements Serializable {

	private ArrayList<Game> gamelist = new ArrayList<Game>();
	private int status = 0;
	private String msg="";
	private String count="0";
	private List<ClassifyGroup> categorygroup=new ArrayList<ClassifyGroup>();
	private List<ClassifyGroup> emulatorgroup=new ArrayList<ClassifyGroup>();
	public ArrayList<Game> getGamelist() {
		return gamelist;
	}
	public void setGamelist(ArrayList<Game> gamelist) {
		this.gamelist = gamelist;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<ClassifyGroup> getCategorygroup() {
		if(categorygroup==null)categorygroup=new ArrayList<ClassifyGroup>();
		// Removes from the stored list each entry whose isClassifyGroup() is true, stepping i back
		// after a removal so the element shifted into slot i is checked next. Given [A(true),
		// B(true), C(false)], A is removed at i=0 and i returns to 0; B is removed the same way; C
		// stays, leaving [C]. The list must be mutable and must hold no null entries.
		for(int i=0;i<categorygroup.size();i++)
		{
			ClassifyGroup classifyGroup=categorygroup.get(i);
			if(classifyGroup.isClassifyGroup())
			{
				categorygroup.remove(i);
				i--;
			}
		}
		return categorygroup;
	}
	public void setCategorygroup(List<ClassifyGroup> categorygroup) {
		this.categorygroup = categorygroup==null?new ArrayList<ClassifyGroup>():categorygroup;
	}
	public List<ClassifyGroup> getEmulatorgroup() {
		if(emulatorgroup==null)emulatorgroup=new ArrayList<ClassifyGroup>();
		// Applies the same in-place filter as getCategorygroup to emulatorgroup.
		for(int i=0;i<emulatorgroup.size();i++)
		{
			ClassifyGroup classifyGroup=emulatorgroup.get(i);
			if(classifyGroup.isClassifyGroup())
			{
				emulatorgroup.remove(i);
				i--;
			}
		}
		return emulatorgroup;
	}
	public void setEmulatorgroup(List<ClassifyGroup> emulatorgroup) {
		this.emulatorgroup = emulatorgroup==null?new ArrayList<ClassifyGroup>():emulatorgroup;
	}

}
