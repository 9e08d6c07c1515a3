/*
 * Holds the list of smiley phrases and their image names, paired by index. It splits them into
 * pages of at most 21 entries for a picker. Each page entry is returned as an ExpressionBean.
 */
package com.hm.moveztian.utils;

import com.hm.moveztian.domains.ExpressionBean;

import java.util.ArrayList;
import java.util.List;

public class ExpressionUtil
{
	// 定义表情
	public static final String[] expressionPhrases =
	{ "^[biao1]^", "^[biao2]^", "^[biao3]^", "^[biao4]^", "^[biao5]^", "^[biao6]^", "^[biao7]^", "^[biao8]^",
			"^[biao9]^", "^[biao10]^", "^[biao11]^", "^[biao12]^", "^[biao13]^", "^[biao14]^", "^[biao15]^", "^[biao16]^",
			"^[biao17]^", "^[biao18]^", "^[biao19]^", "^[biao20]^", "^[biao21]^", "^[biao22]^", "^[biao23]^", "^[biao24]^",
			"^[biao25]^", "^[biao26]^", "^[biao27]^", "^[biao28]^", "^[biao29]^", "^[biao30]^", "^[biao31]^", "^[biao32]^",
			"^[biao33]^", "^[biao34]^", "^[biao35]^", "^[biao36]^", "^[biao37]^", "^[biao38]^", "^[biao39]^", "^[biao40]^",
			"^[biao41]^", "^[biao42]^", };
	// 定义图片名称
	public static final String[] expressionImageNames =
	{ "biao1", "biao2", "biao3", "biao4", "biao5", "biao6", "biao7", "biao8", "biao9", "biao10", "biao11", "biao12", "biao13",
			"biao14", "biao15", "biao16", "biao17", "biao18", "biao19", "biao20", "biao21", "biao22", "biao23", "biao24",
			"biao25", "biao26", "biao27", "biao28", "biao29", "biao30", "biao31", "biao32", "biao33", "biao34", "biao35",
			"biao36", "biao37", "biao38", "biao39", "biao40", "biao41", "biao42", };
	private static final int pageSize = 21;
	/**
	 * Using the shorter array keeps every index valid in both arrays.
	 */
	private static final int faceCount = Math.min(expressionPhrases.length, expressionImageNames.length);
	
	/**
	 * Rounds up: 42 faces give exactly 2 pages, while 43 would give 3.
	 */
	public static final int maxPage = faceCount / pageSize + (faceCount % pageSize == 0 ? 0 : 1);
	
	/**
	 * 表情列表，每页最多21个，最后一页取剩余的表情
	 * 
	 * @param page
	 *            第几页，从0开始
	 * @return 一页的数据
	 */
	public static List<ExpressionBean> getExpressionList(int page)
	{
		// The last page runs to faceCount, so a partial final page is taken whole; with 42 faces,
		// page 1 covers indices 21 to 41.
		int end = (page + 1) == maxPage ? faceCount : (page + 1) * pageSize;
		ExpressionBean expressionBean;
		List<ExpressionBean> expressionBeans = new ArrayList<ExpressionBean>();
		for (int i = page * pageSize; i < end; i++)
		{
			expressionBean = new ExpressionBean();
			expressionBean.setPhrase(expressionPhrases[i]);
			expressionBean.setImageName(expressionImageNames[i]);
			// Every entry gets category "2", and its index in the arrays serves as its sequence.
			expressionBean.setCategory("2");
			expressionBean.setSequence(String.valueOf(i));
			expressionBeans.add(expressionBean);
			expressionBean = null;
		}
		return expressionBeans;
	}
	
}
