/*
 * Multipurpose holder for homework screens: each constructor fills a different subset of the
 * public fields and leaves the rest null or 0, so a receiver must know which constructor built the
 * event before reading a field. The getters only return those same public fields. Records,
 * resource lists, image lists and positions each live in separate fields, so a value set through
 * one constructor never shows up in another field.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.ConclusionView;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.ImageItem;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;

import java.util.ArrayList;
import java.util.List;

public class GetHomeWorkEvent {
	public Resource resource;
	public QuestionRecord q_record;

	public Resource getResource() {
		return resource;
	}

	/**
	 * Stores the int argument in poitem, not in picture_type or position.
	 */
	public GetHomeWorkEvent(Resource resource, int type) {
		this.resource = resource;
		this.poitem = type;
	}

	public int picture_type;
	public int poitem;
	public ArrayList<Resource> attachlist, imglist, ecwlist;
	public ArrayList<String> arylist;
	public ArrayList<Integer> total_list;

	public int getPicture_type() {
		return picture_type;
	}

	public int getPoitem() {
		return poitem;
	}

	public ArrayList<String> getArylist() {
		return arylist;
	}

	public GetHomeWorkEvent(int poitem, ArrayList<String> arylist) {
		this.arylist = arylist;
		this.poitem = poitem;
	}

	public ArrayList<ImageItem> aList;
	public QuestionRecord record;
	public int position;
	public ArrayList<Resource> resour_list;
	public HomeworkRecord h_record;
	public ConclusionView conview;
	public String valu;
	public int position_item;

	public ArrayList<ImageItem> getaList() {
		return aList;
	}

	public QuestionRecord getRecord() {
		return record;
	}

	public ConclusionView getConview() {
		return conview;
	}

	public String getValu() {
		return valu;
	}

	public int getPosition_item() {
		return position_item;
	}

	public ArrayList<Resource> getResour_list() {
		return resour_list;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * A plain null as the first argument of a two-argument constructor does not compile without a
	 * cast, because the overloads taking Resource, ArrayList<Resource>, QuestionRecord or
	 * List<HomeworkRecord> followed by an int all match.
	 */
	public GetHomeWorkEvent(ArrayList<Resource> resour_list, int position) {
		this.resour_list = resour_list;
		this.position = position;
	}

	/**
	 * Fills q_record, read via getQ_record; the overload below, with the arguments swapped, fills
	 * record instead, read via getRecord.
	 */
	public GetHomeWorkEvent(QuestionRecord q_record, int position) {
		this.q_record = q_record;
		this.position = position;
	}

	public GetHomeWorkEvent(int position, QuestionRecord record) {
		this.record = record;
		this.position = position;
	}

	/**
	 * Here the fourth argument lands in position_item, not position, and po goes to poitem; for
	 * example (imgs, 2, 1, 5, "3.5", res) gives poitem 2, picture_type 1, position_item 5, valu
	 * "3.5".
	 */
	public GetHomeWorkEvent(ArrayList<ImageItem> aList, int po,
			int picture_type, int position, String value_double,
			ArrayList<Resource> list) {
		this.aList = aList;
		this.poitem = po;
		this.picture_type = picture_type;
		this.valu = value_double;
		this.position_item = position;
		this.resour_list = list;
	}

	/**
	 * Same as above, but stores a ConclusionView instead of a resource list and leaves
	 * position_item at 0.
	 */
	public GetHomeWorkEvent(ArrayList<ImageItem> aList, int po,
			int picture_type, String value_double, ConclusionView conclusionview) {
		this.aList = aList;
		this.poitem = po;
		this.picture_type = picture_type;
		this.valu = value_double;
		this.conview = conclusionview;

	}

	public QuestionRecord getQ_record() {
		return q_record;
	}

	public HomeworkRecord getH_record() {
		return h_record;
	}

	/**
	 * All fields stay at their defaults: null references and 0 ints.
	 */
	public GetHomeWorkEvent() {

	}

	public GetHomeWorkEvent(HomeworkRecord record) {
		this.h_record = record;
	}

	public ArrayList<Integer> getTotal_list() {
		return total_list;
	}

	public GetHomeWorkEvent(List<HomeworkRecord> r_list, int page) {
		this.r_list = r_list;
		this.page = page;
	}

	public List<HomeworkRecord> r_list;
	public int page;

	public GetHomeWorkEvent(ArrayList<Integer> secord_list) {
		this.total_list = secord_list;
	}

}
