/*
 * Keeps undo stacks by image url, capped at COUNT urls with the oldest dropped first, plus a map
 * of fragments by url. urls records the order of use, oldest at index 0, and addUrl removes an
 * evicted url from both structures together.
 */
package com.valtazo.paint.multi;

import com.valtazo.paint.util.PaintUndoStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MultiUtil {
	private int COUNT=50;
	private Map<String, PaintUndoStack> stackmap=new HashMap<>();
	private Map<String, MultiFragment> fragmentmap=new HashMap<>();
	private ArrayList<String> urls=new ArrayList<>();
	/**
	 * Drops both stack structures, then runs onDestroy on every registered fragment.
	 */
	public void clear(){
		stackmap=null;
		urls=null;
		Collection<MultiFragment> values = fragmentmap.values();
		for (MultiFragment multiFragment : values) {
			multiFragment.onDestroy();
		}
	}
	public Map<String, MultiFragment> getFragmentmap() {
		return fragmentmap;
	}

	public void setFragmentmap(Map<String, MultiFragment> fragmentmap) {
		this.fragmentmap = fragmentmap;
	}
	public void putFragmentmap(String url, MultiFragment mutiFragment) {
		fragmentmap.put(url,mutiFragment );
	}
/**
 * 缓存非空的撤销栈，只缓存COUNT个
 */
	public void setStack(String url, PaintUndoStack stack) {
		// A stack with all three lists empty is not stored, and any earlier entry for that url is
		// left unchanged.
		if(stack.getmUndoStack().size()>0||stack.getmOldActionStack().size()>0||stack.getmRedoStack().size()>0){
			stackmap.put(url, stack);
		addUrl(url);
		}
	}
	/**
	 * 批量存入
	 */
	public void setAllStack(Map<String, PaintUndoStack> stackmap) {
		this.stackmap.putAll(stackmap);
		Set<String> keySet = stackmap.keySet();
		for (String string : keySet) {
			addUrl(string);
		}
	
	}
	public PaintUndoStack getStack(String url) {
		return stackmap.get(url);
	}
	/**
	 * 把传入的图片url缓存到urls，超过设定的COUNT，删除最老的图片url，
	 */
	private void addUrl(String url) {
		// Moves a repeated url to the end; once more than COUNT urls are held, the oldest leaves
		// both lists, so the 51st distinct url evicts the first.
		if(urls.contains(url)){
			urls.remove(url);
		}
		urls.add(url);
		if (urls.size() > COUNT) {
			stackmap.remove(urls.get(0));
			urls.remove(urls.get(0));
		}
	}
}
