package com.pelsalio.tq.doctor.ui.widget;

/**
 * 表格数据
 */
public interface ITableRaw {
}
