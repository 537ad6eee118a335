/*
 * Reads RP-type vendor contracts through Hibernate by joining each VendorContract to its
 * RPContractProfile. At startup the bean registers itself in ExpenseDaoHandlerRegistry for the RP
 * expense type. The count and page methods for filters build HQL text with applyFilters and then
 * bind the same optional parameters with addFilters, so the two helpers must stay in step. Other
 * methods load a full contract graph by code, list active site codes for a vendor, and find which
 * of several vendors have a contract in a given status at a timestamp.
 */
package com.dortavik.compass.vendorcontract.dao;

import static com.dortavik.vms.enums.ExpenseType.RP;
import static org.hibernate.jpa.QueryHints.HINT_READONLY;

import com.dortavik.compass.vendorcontract.dto.VendorActiveHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.service.ExpenseDaoHandlerRegistry;
import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The qualifier RP lets injection points choose this implementation among the VendorContractDao
 * beans.
 */
@Repository
@Qualifier("RP")
public class RPContractDao implements VendorContractDao {

  private static final Logger log = LoggerFactory.getLogger(RPContractDao.class);

  @PersistenceContext
  private EntityManager entityManager;

  @Autowired
  private ExpenseDaoHandlerRegistry expenseDaoHandlerRegistry;

  /**
   * Runs once after injection, so the registry field is already set. It hands this bean to the
   * registry under each type from getManagedExpenseTypes, which here is only RP.
   */
  @PostConstruct
  public void init() {
    getManagedExpenseTypes()
        .forEach(expenseType -> expenseDaoHandlerRegistry.registerHandler(expenseType, this));
  }

  @Override
  public Set<ExpenseType> getManagedExpenseTypes() {
    return Collections.singleton(RP);
  }

  @Override
  public Long getCountByFilter(FilterRequestDTO filterRequestDTO) {
    // getDelegate exposes the underlying Hibernate Session, which supplies createQuery and
    // uniqueResult here.
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      // COUNT(DISTINCT VC.code) counts each contract once, even if the join yields several profile
      // rows for it.
      sql.append(
          " SELECT COUNT( DISTINCT VC.code ) FROM VendorContract VC JOIN RPContractProfile RPCP ON VC = RPCP.vendorContract ");
      applyFilters(sql, filterRequestDTO);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      return (Long) query.uniqueResult();
    } catch (Exception exception) {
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
      // The constructor expression builds one VendorContractLiteDTO per row from the selected
      // columns, so no entities are loaded.
      sql.append(
          " SELECT new com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO (  VC.id, VC.code, VC.expenseType, VC.status, VC.effectiveDate,  VC.expiryDate, RPCP.ouCode, RPCP.ouType, RPCP.vendorCode, RPCP.siteCode  ) FROM VendorContract VC JOIN RPContractProfile RPCP ON VC = RPCP.vendorContract ");
      applyFilters(sql, filterRequestDTO);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      // offset is a row index, not a page number: offset 20 with size 10 returns rows 21 to 30 of
      // the result.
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

  /**
   * Loads one contract by code in a single find, together with its RP profile, commercials and
   * additional charges, plus the slabs and exceptional mappings of the commercials. Under the
   * fetchgraph hint, attributes outside the graph are treated as lazy. The earlier id lookup uses
   * getSingleResult, which throws when no contract, or more than one, has the code.
   */
  @Transactional
  public VendorContract getRpContractGraph(String contractCode) {
    EntityGraph<VendorContract> entityGraph =
        entityManager.createEntityGraph(VendorContract.class);
    entityGraph.addAttributeNodes("rpContractProfile", "rpContractCommercials", "rpAdditionalCharges");
    entityGraph.addSubgraph("rpContractCommercials").addAttributeNodes("rpSlabs", "rpExceptionalMappings");
    Map<String, Object> properties = new HashMap<>();
    properties.put("javax.persistence.fetchgraph", entityGraph);
    Long id = (Long) entityManager
        .createQuery("SELECT VC.id FROM VendorContract VC WHERE VC.code = :code ")
        .setParameter("code", contractCode).getSingleResult();
    return entityManager.find(VendorContract.class, id, properties);
  }

  // Conditions are appended to the join's ON clause; the query has no WHERE.
  private void applyFilters(StringBuilder query, FilterRequestDTO filterRequestDTO) {
    // Each optional clause is appended only for a non-empty list, and addFilters binds under the
    // same checks. A named parameter left unbound, or one bound without a matching clause, makes
    // the query fail.
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      query.append(" AND VC.code IN :contractCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      query.append(" AND VC.status IN :contractStatuses ");
    }
    // This clause is added unconditionally, so addFilters must always bind expenseTypes.
    query.append(" AND VC.expenseType IN :expenseTypes ");
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      query.append(" AND RPCP.vendorCode IN :vendorCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      query.append(" AND RPCP.ouCode IN :ouCodes ");
    }
  }

  private void addFilters(Query query, FilterRequestDTO filterRequestDTO) {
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

  /**
   * Returns a pair of code and site code for each ACTIVE contract of the vendor whose profile OU
   * is in ouCodes and whose date range covers the timestamp, with both ends inclusive. For
   * example, with effectiveDate 100 and expiryDate 200, timestamps 100 and 200 match but 201 does
   * not.
   */
  public List<VendorActiveHelperDTO> getActiveContractSiteCode(
      String vendorCode, List<String> ouCodes, Long timestamp) {
    Session session = (Session) entityManager.getDelegate();
    try {
      return session
          .createQuery(
              " SELECT new com.dortavik.compass.vendorcontract.dto.VendorActiveHelperDTO(   vc.code, vc.rpContractProfile.siteCode )  "
                  + "FROM VendorContract vc  "
                  + "WHERE vc.rpContractProfile.vendorCode = :vendorCode  "
                  + "AND vc.status = 'ACTIVE'  "
                  + "AND vc.rpContractProfile.ouCode IN :ouCodes "
                  + "AND vc.effectiveDate <= :timestamp  "
                  + "AND vc.expiryDate >= :timestamp ",
              VendorActiveHelperDTO.class)
          .setHint(HINT_READONLY, true)
          .setParameter("vendorCode", vendorCode)
          .setParameter("ouCodes", ouCodes)
          .setParameter("timestamp", timestamp)
          .getResultList();
    } catch (Exception exception) {
      // Failures are logged with the vendor and the RP type, then rethrown as a
      // VendorContractException with a generic message.
      log.error(
          "error while fetching active site for vendor-code: {} expense-type: {} error: {}",
          vendorCode,
          RP.name(),
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException(
          String.format("something went wrong, please contact support"));
    }
  }

  /**
   * Returns each of the given vendor codes that has at least one contract in the given status
   * covering the timestamp, with no duplicates. For example, for codes A and B where only A
   * qualifies, the result is just A. This query catches no exceptions, so they reach the caller
   * unwrapped.
   */
  public List<String> getAnyContractActiveReadOnly(
      List<String> vendorCodes, Long timestamp, VendorContractStatus status) {
    Session session = (Session) entityManager.getDelegate();
    return session
        .createQuery(
            " SELECT DISTINCT vc.rpContractProfile.vendorCode  "
                + "FROM VendorContract vc  "
                + "WHERE vc.rpContractProfile.vendorCode IN :vendorCodes AND vc.status = :status  "
                + "AND vc.effectiveDate <= :timestamp  "
                + "AND vc.expiryDate >= :timestamp ",
            String.class)
        .setHint(HINT_READONLY, true)
        .setParameter("vendorCodes", vendorCodes)
        .setParameter("timestamp", timestamp)
        .setParameter("status", status)
        .getResultList();
  }
}
