/*
 * Reads BP vendor contracts through JPA and Hibernate: counted and paged filter searches, a single
 * contract loaded with its commercial details, and lookups of contracts active at a given
 * timestamp. At startup the bean registers itself with ExpenseDaoHandlerRegistry for every expense
 * type it reports as managed, which is BP alone. The two filter queries share a pair of helpers:
 * applyFilters writes the optional clauses into the query text and addFilters binds the matching
 * parameters, so the two must stay in step.
 */
package com.dortavik.compass.vendorcontract.dao;

import com.dortavik.compass.vendorcontract.dto.VendorActiveHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.service.ExpenseDaoHandlerRegistry;
import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.enums.bp.CommercialType;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.vms.enums.ExpenseType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.persistence.EntityGraph;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Repository
@Qualifier("BP")
public class BPContractDao implements VendorContractDao {

  @PersistenceContext private EntityManager entityManager;

  @Autowired private ExpenseDaoHandlerRegistry expenseDaoHandlerRegistry;

  /**
   * Runs after injection, so expenseDaoHandlerRegistry is set before registration.
   */
  @PostConstruct
  public void init() {
    getManagedExpenseTypes()
        .forEach(expenseType -> expenseDaoHandlerRegistry.registerHandler(expenseType, this));
  }

  @Override
  public Set<ExpenseType> getManagedExpenseTypes() {
    // This is a singleton set, so init registers this DAO for exactly one expense type.
    return Collections.singleton(ExpenseType.BP);
  }

  @Override
  public Long getCountByFilter(FilterRequestDTO filterRequestDTO) {
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      // DISTINCT on code counts each contract code once, even if the join produces several rows
      // for it.
      sql.append(
          " SELECT COUNT( DISTINCT VC.code ) "
              + "FROM VendorContract VC JOIN BPContractProfile BPCP ON VC = BPCP.vendorContract ");
      applyFilters(sql, filterRequestDTO);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      return (Long) query.uniqueResult();
    } catch (Exception exception) {
      // Any failure, including a malformed filter, is logged with its full stack trace and
      // rethrown as VendorContractException with a generic message.
      log.error(
          "error while fetching count for filter: {} error: {}",
          filterRequestDTO,
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException("error while fetching data for filter api.");
    }
  }

  @Override
  public List<VendorContractLiteDTO> getByFilter(
      FilterRequestDTO filterRequestDTO, Integer offset, Integer size) {
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      // A constructor expression builds VendorContractLiteDTO rows directly from contract and
      // profile columns instead of returning entities.
      sql.append(
          " SELECT new com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO (  VC.id, VC.code, VC.expenseType, VC.status,"
              + " VC.effectiveDate,  VC.expiryDate, BPCP.ouCode, BPCP.ouType, BPCP.vendorCode, BPCP.siteCode  )"
              + " FROM VendorContract VC JOIN BPContractProfile BPCP ON VC = BPCP.vendorContract ");
      applyFilters(sql, filterRequestDTO);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      // offset is a row index, not a page number, so offset 20 with size 10 returns rows 21 to 30.
      // A null offset or size fails on unboxing and surfaces as VendorContractException.
      query.setMaxResults(size);
      query.setFirstResult(offset);

      return query.getResultList();
    } catch (Exception exception) {
      log.error(
          "error while fetching data for filter: {} error: {}",
          filterRequestDTO,
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException("error while fetching data for filter api.");
    }
  }

  @Transactional
  public VendorContract getBpContractGraph(String contractCode) {
    // Builds a fetch plan naming bpContractProfile and bpContractCommercials, and within each
    // commercial its bpodaCharge, bpFloorCharge, bpSlabs and bpExceptionalMappings, so that find
    // loads them together with the contract.
    EntityGraph<VendorContract> entityGraph =
        entityManager.createEntityGraph(VendorContract.class);
    entityGraph.addAttributeNodes("bpContractProfile", "bpContractCommercials");
    entityGraph
        .addSubgraph("bpContractCommercials")
        .addAttributeNodes(
            "bpodaCharge", "bpFloorCharge", "bpSlabs", "bpExceptionalMappings");
    Map<String, Object> properties = new HashMap<>();
    properties.put("javax.persistence.fetchgraph", entityGraph);
    // The id is resolved first because find needs a primary key. getSingleResult throws
    // NoResultException when no contract has this code and NonUniqueResultException when several
    // do, since this lookup ignores status and active flags.
    Long id =
        (Long)
            entityManager
                .createQuery("SELECT VC.id FROM VendorContract VC WHERE VC.code = :code ")
                .setParameter("code", contractCode)
                .getSingleResult();
    // With the fetchgraph hint, attributes outside the graph are treated as lazy.
    return entityManager.find(VendorContract.class, id, properties);
  }

  private void applyFilters(StringBuilder query, FilterRequestDTO filterRequestDTO) {
    // Each clause begins with AND and follows the JOIN's ON condition, so it narrows the inner
    // join just as a WHERE clause would. A clause is added only when its list is non-empty, except
    // expenseTypes, which is always required.
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      query.append(" AND VC.code IN :contractCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      query.append(" AND VC.status IN :contractStatuses ");
    }
    query.append(" AND VC.expenseType IN :expenseTypes ");
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      query.append(" AND BPCP.vendorCode IN :vendorCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      query.append(" AND BPCP.ouCode IN :ouCodes ");
    }
  }

  private void addFilters(Query query, FilterRequestDTO filterRequestDTO) {
    // This mirrors applyFilters condition by condition. Binding a parameter that is absent from
    // the query text, or leaving a placeholder unbound, makes the query fail.
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      query.setParameter("contractCodes", filterRequestDTO.getContractCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      query.setParameter("contractStatuses", filterRequestDTO.getContractStatuses());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      query.setParameter("vendorCodes", filterRequestDTO.getVendorCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      query.setParameter("ouCodes", filterRequestDTO.getOuCodes());
    }
    query.setParameter("expenseTypes", filterRequestDTO.getExpenseTypes());
  }

  public List<VendorActiveHelperDTO> getActiveContractSiteCode(
      String vendorCode, List<String> ouCodes, Long timestamp) {
    Session session = (Session) entityManager.getDelegate();
    try {
      // Returns one row per BASE commercial of an ACTIVE contract for this vendor and these OU
      // codes, so a contract with several BASE commercials yields several rows. The date window is
      // inclusive: with effectiveDate 100 and expiryDate 200, timestamp 200 matches and 201 does
      // not.
      return session
          .createQuery(
              "SELECT NEW com.dortavik.compass.vendorcontract.dto.VendorActiveHelperDTO(bpc.vendorContract.code, "
                  + "bpc.vendorContract.bpContractProfile.siteCode, bpc.serviceRequestType) "
                  + " FROM BPContractCommercial bpc "
                  + " WHERE bpc.vendorContract.bpContractProfile.vendorCode = :vendorCode "
                  + "  AND bpc.vendorContract.bpContractProfile.ouCode IN :ouCodes "
                  + "  AND bpc.vendorContract.status = 'ACTIVE' "
                  + "  AND bpc.vendorContract.effectiveDate <= :timestamp "
                  + "  AND bpc.vendorContract.expiryDate >= :timestamp "
                  + "  AND bpc.commercialType = 'BASE' ",
              VendorActiveHelperDTO.class)
          .setHint("org.hibernate.readOnly", true)
          .setParameter("vendorCode", vendorCode)
          .setParameter("ouCodes", ouCodes)
          .setParameter("timestamp", timestamp)
          .getResultList();
    } catch (Exception exception) {
      // Errors are logged with the vendor code and expense type and replaced by a generic
      // VendorContractException.
      log.error(
          "error while fetching active site for vendor-code: {} expense-type: {} error: {}",
          vendorCode,
          ExpenseType.BP.name(),
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException("something went wrong, please contact support");
    }
  }

  public List<String> getAnyContractActiveReadOnly(
      List<String> vendorCodes,
      Long timestamp,
      VendorContractStatus status,
      CommercialType commercialType) {

    Session session = (Session) entityManager.getDelegate();
    // Uses the same inclusive window as getActiveContractSiteCode, but status and commercial type
    // are parameters, and only the distinct vendor codes with at least one match are returned. For
    // example, given codes A and B where only A matches, the result is [A]. Exceptions propagate
    // unwrapped because there is no try block.
    return session
        .createQuery(
            "SELECT DISTINCT bpc.vendorContract.bpContractProfile.vendorCode "
                + " FROM BPContractCommercial bpc "
                + " WHERE bpc.vendorContract.bpContractProfile.vendorCode IN :vendorCodes "
                + "  AND bpc.vendorContract.status = :status "
                + "  AND bpc.vendorContract.effectiveDate <= :timestamp "
                + "  AND bpc.vendorContract.expiryDate >= :timestamp "
                + "  AND bpc.commercialType = :commercialType ",
            String.class)
        .setHint("org.hibernate.readOnly", true)
        .setParameter("vendorCodes", vendorCodes)
        .setParameter("timestamp", timestamp)
        .setParameter("commercialType", commercialType)
        .setParameter("status", status)
        .getResultList();
  }
}
