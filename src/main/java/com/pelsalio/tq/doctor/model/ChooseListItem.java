/*
 * Contract for any type that can supply a name string through getName.
 */
package com.pelsalio.tq.doctor.model;

public interface ChooseListItem {
    String getName();
}
