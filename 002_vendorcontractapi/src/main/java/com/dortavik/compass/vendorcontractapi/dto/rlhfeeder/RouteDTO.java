/*
 * Describes a route as an origin, ordered touch points and a destination, and replaces Lombok's
 * generated equality with looser rules. Nodes match by code alone, and touch point lists match
 * element by element in order, with null and empty lists treated as the same. hashCode follows the
 * same rules, so routes that are equal always hash alike and work as map keys or set members.
 */
package com.dortavik.compass.vendorcontractapi.dto.rlhfeeder;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.util.CollectionUtils;

@Data
@NoArgsConstructor
public class RouteDTO {
  private RouteNodeDTO origin;
  private List<RouteNodeDTO> touchPoints;
  private RouteNodeDTO destination;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RouteDTO routeDTO = (RouteDTO) o;
    return Objects.equals(origin, routeDTO.origin) && checkTouchPoint(
        routeDTO.getTouchPoints()) && Objects
        .equals(destination, routeDTO.destination);
  }

  // Null and empty touch point lists count as equal; otherwise nodes are compared in order.
  private boolean checkTouchPoint(List<RouteNodeDTO> otherTouchPoints) {
    if (CollectionUtils.isEmpty(otherTouchPoints)) {
      return CollectionUtils.isEmpty(this.touchPoints);
    }
    if(CollectionUtils.isEmpty(this.touchPoints)){
      return false;
    }
    // Checking the sizes first keeps get(i) on the other list in range during the loop below.
    if(this.touchPoints.size()!=otherTouchPoints.size()){
      return false;
    }

    for(int i=0;i<this.touchPoints.size();i++){
      // Uses RouteNodeDTO.equals, so nodes with the same code but a different name or order still
      // match, while [A, B] and [B, A] do not.
      if(!this.touchPoints.get(i).equals(otherTouchPoints.get(i))){
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Null and empty touch point lists are equal, so both hash as null.
    return Objects.hash(origin, CollectionUtils.isEmpty(touchPoints) ? null : touchPoints, destination);
  }

  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class RouteNodeDTO {
    private String code;
    private String name;
    private Integer order;

    // Nodes are identified by code only.
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      RouteNodeDTO that = (RouteNodeDTO) o;
      return Objects.equals(code, that.code);
    }

    @Override
    public int hashCode() {
      return Objects.hash(code);
    }
  }
}
