/*
 * Single callback that hands a Session object to its implementer.
 */
package com.zennonex.targetone.Interface;

import com.zennonex.targetone.Model.Session;

public interface LocationInterface {
    void location_data(Session session);
}
