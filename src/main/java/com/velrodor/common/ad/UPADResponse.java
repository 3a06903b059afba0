package com.velrodor.common.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * The materials an ad position returned, first one shown first.
 */
public class UPADResponse {
    public List<UPADMaterial> materials = new ArrayList<>();
}
