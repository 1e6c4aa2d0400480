/*
 * An empty serializable type with only a fixed serialVersionUID and no fields.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 单元练习成绩排行中的一项（FETCH_UNIT_EXERCISE_TOP）。
 * TeachbookMgrImple.getUnitExerciseScore 用 Jackson 生成它，但没有任何代码调用该方法或读取它的属性，所以暂时没有属性。
 */
public class UnitScoreBean implements Serializable {

	private static final long serialVersionUID = -4843450691681147260L;



}
