/*
 * Lets list-holding models share getList, with elements bound to Base subclasses.
 */
package com.pelsalio.tq.doctor.model;

import java.io.Serializable;
import java.util.List;

public interface ListBase<T extends Base> extends Serializable {

    List<T> getList();
}
