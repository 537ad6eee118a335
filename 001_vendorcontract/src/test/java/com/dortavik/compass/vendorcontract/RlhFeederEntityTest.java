/*
 * Checks, without starting Spring, that the RLH feeder JSON column converters turn stored JSON
 * back into typed objects, and that a contract profile linked both ways to its commercials can be
 * hashed. The converter checks parse small literals and read one field back. The entity check
 * wires every back-reference and then looks the profile up in a HashSet, so hashCode and equals
 * must return on a graph full of cycles.
 */
package com.dortavik.compass.vendorcontract;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederFscCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederKmCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederRouteCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederWeightCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter.BigDecimalMapConverter;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter.CommercialSlabDTOConverter;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter.RouteDTOListConverter;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import java.util.Collections;
import java.util.HashSet;
import org.junit.jupiter.api.Test;

/** The RLH feeder entities' JSON columns and equality, without the application. */
class RlhFeederEntityTest {

  @Test
  void jsonColumnsReadBackTheirElementTypes() throws Exception {
    // isEqualByComparingTo compares BigDecimal by value, so 2.5 and 2.50 both pass.
    assertThat(new CommercialSlabDTOConverter().convertToEntityAttribute(
        "[{\"from\":0,\"to\":100,\"value\":2.5}]").get(0).getValue()).isEqualByComparingTo("2.5");
    // The nested origin object must come back typed, not as a map, for getOrigin().getCode() to
    // work.
    assertThat(new RouteDTOListConverter().convertToEntityAttribute(
        "[{\"origin\":{\"code\":\"BLR01\"}}]").get(0).getOrigin().getCode()).isEqualTo("BLR01");
    // Map values come back as numbers comparable to BigDecimal 4.
    assertThat(new BigDecimalMapConverter().convertToEntityAttribute("{\"T32\":4}").get("T32"))
        .isEqualByComparingTo("4");
    // convertFromJsonString is given an instance of the target type, CommercialSlabDTO here, and
    // its value must come back as 3.
    assertThat(CommonUtils.convertFromJsonString("{\"value\":3}", new CommercialSlabDTO())
        .getValue()).isEqualByComparingTo("3");
  }

  @Test
  void aProfileLinkedBothWaysToItsCommercialsHashes() {
    RlhFeederContractProfile profile = new RlhFeederContractProfile();
    RlhFeederRouteCommercial route = new RlhFeederRouteCommercial();
    RlhFeederFscCommercial routeFsc = new RlhFeederFscCommercial();
    RlhFeederFscCommercial fsc = new RlhFeederFscCommercial();
    RlhFeederKmCommercial km = new RlhFeederKmCommercial();
    RlhFeederWeightCommercial weight = new RlhFeederWeightCommercial();
    // The route and its FSC commercial point at each other, and every commercial points at the
    // profile that lists it, forming cycles.
    routeFsc.setRouteCommercial(route);
    route.setFscCommercial(routeFsc);
    route.setContractProfile(profile);
    fsc.setContractProfile(profile);
    km.setContractProfile(profile);
    weight.setContractProfile(profile);
    profile.setRouteCommercials(Collections.singletonList(route));
    profile.setKmCommercials(Collections.singletonList(km));
    profile.setFscCommercial(fsc);
    profile.setWeightCommercial(weight);
    // Building the set hashes the profile and contains() hashes and compares it again.
    assertThat(new HashSet<>(Collections.singleton(profile))).contains(profile);
  }
}
