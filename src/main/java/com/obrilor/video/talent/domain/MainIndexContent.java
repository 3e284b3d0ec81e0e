/*
 * One section of the recommendation home data: a title string, typetile, and the MainIndexItem
 * list shown under it, kept in the field named List.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐主接口实体类二级分类
 * 
 */
public class MainIndexContent implements Serializable, IPageList {

	private static final long serialVersionUID = 1L;
	
	private String typetile;

	public String getTypetile() {
		return typetile;
	}

	public void setTypetile(String typetile) {
		this.typetile = typetile;
	}

	public ArrayList<MainIndexItem> getList() {
		return List;
	}

	public void setList(ArrayList<MainIndexItem> list) {
		List = list;
	}

	private ArrayList<MainIndexItem> List;
}
