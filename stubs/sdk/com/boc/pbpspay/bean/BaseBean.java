/* Stand-in for the bank payment SDK (not served): base of its request/response beans. */
package com.boc.pbpspay.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
