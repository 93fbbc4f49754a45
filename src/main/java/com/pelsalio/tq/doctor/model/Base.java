/*
 * Empty serializable root type; ListBase requires its element types to extend it.
 */
package com.pelsalio.tq.doctor.model;

import java.io.Serializable;

public abstract class Base implements Serializable {
}
