/*
 * Serves vendor-contract lookups for the RLH_FEEDER expense type by running HQL over
 * VendorContract, its feeder profile and its km and route commercial entities, through the
 * Hibernate Session behind the injected EntityManager. At startup the instance registers itself in
 * ExpenseDaoHandlerRegistry under each type it reports managing, so callers reach it through that
 * registry. The filtered count and page queries share one clause builder and one parameter binder,
 * and these two must stay in step. Every query failure is logged and rethrown as
 * VendorContractException with a generic message.
 */
package com.dortavik.compass.vendorcontract.dao.impl;

import com.dortavik.compass.vendorcontract.dao.VendorContractDao;
import com.dortavik.compass.vendorcontract.dto.VendorActiveHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederRouteCommercial;
import com.dortavik.compass.vendorcontract.service.ExpenseDaoHandlerRegistry;
import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.vms.enums.ExpenseType;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class RlhFeederContractDaoImpl implements VendorContractDao {

  private static final Logger log = LoggerFactory.getLogger(RlhFeederContractDaoImpl.class);

  @PersistenceContext private EntityManager entityManager;

  @Autowired private ExpenseDaoHandlerRegistry expenseDaoHandlerRegistry;

  /**
   * Runs once after injection; because getManagedExpenseTypes yields a single type, this maps only
   * RLH_FEEDER to this DAO, and any type later added there would map to the same instance.
   */
  @PostConstruct
  public void init() {
    getManagedExpenseTypes()
        .forEach(expenseType -> expenseDaoHandlerRegistry.registerHandler(expenseType, this));
  }

  @Override
  public Set<ExpenseType> getManagedExpenseTypes() {
    return Collections.singleton(ExpenseType.RLH_FEEDER);
  }

  @Override
  public Long getCountByFilter(FilterRequestDTO filterRequestDTO) {
    // Unwraps the JPA EntityManager to the Hibernate Session so setParameterList and uniqueResult
    // are available; the session belongs to the persistence context and is not closed here.
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      // Counts distinct contract codes, so a contract joined to several profile rows counts once;
      // with no WHERE clause, the filters appended next extend this ON condition, which for an
      // inner join narrows rows the same way.
      sql.append(
          " SELECT COUNT( DISTINCT VC.code ) FROM VendorContract VC INNER JOIN RlhFeederContractProfile RFCP ON VC = RFCP.vendorContract ");
      // Clauses go in before createQuery parses the string, and values are bound after it, using
      // the same emptiness checks.
      generateQuery(sql, filterRequestDTO);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      return (Long) query.uniqueResult();
    } catch (Exception e) {
      log.error("Error while fetching count for filter: {} error: {}", filterRequestDTO, e);
      throw new VendorContractException("Error while fetching Data");
    }
  }

  @Override
  public List<VendorContractLiteDTO> getByFilter(
      FilterRequestDTO filterRequestDTO, Integer offset, Integer size) {
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      sql.append(
          " SELECT new com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO ( VC.id, VC.code, VC.expenseType, VC.status, VC.effectiveDate, VC.expiryDate, RFCP.vendorCode, RFCP.vendorName, RFCP.parentCode, VC.reference, RFCP.mappedOuCode, RFCP.ouType, RFCP.lineOfBusiness) FROM VendorContract VC JOIN RlhFeederContractProfile RFCP ON VC = RFCP.vendorContract ");
      generateQuery(sql, filterRequestDTO);
      // Newest contracts first; this must follow the filter clauses because they extend the join
      // condition.
      sql.append(" ORDER BY VC.createdTimestamp DESC");
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      // With offset 20 and size 10, the query returns the 21st to 30th rows of the ordered result.
      query.setMaxResults(size);
      query.setFirstResult(offset);
      return query.getResultList();
    } catch (Exception e) {
      log.error("Error while fetching data for filter: {} error: {}", filterRequestDTO, e);
      throw new VendorContractException("Error while fetching Data.");
    }
  }

  /**
   * Adds one IN clause for each non-empty filter list, and a null or empty list adds nothing, so a
   * filter with every list empty matches all feeder contracts. Each check here must match the one
   * in addFilters, or the query ends up with an unbound parameter or a binding for a name it
   * lacks, and either failure surfaces as VendorContractException.
   */
  private void generateQuery(StringBuilder sql, FilterRequestDTO filterRequestDTO) {
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      sql.append(" AND RFCP.vendorCode IN :vendorCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getParentCodes())) {
      sql.append(" AND RFCP.parentCode IN :parentCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      sql.append(" AND VC.code IN :contractCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      sql.append(" AND VC.status IN :contractStatuses ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      sql.append(" AND RFCP.mappedOuCode IN :ouCodes ");
    }
  }

  /**
   * Binds each list as a collection parameter, which Hibernate expands into the IN list; only
   * lists that passed the same check in generateQuery are bound.
   */
  private void addFilters(Query query, FilterRequestDTO filterRequestDTO) {
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      query.setParameterList("vendorCodes", filterRequestDTO.getVendorCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getParentCodes())) {
      query.setParameterList("parentCodes", filterRequestDTO.getParentCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      query.setParameterList("contractCodes", filterRequestDTO.getContractCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      query.setParameterList("contractStatuses", filterRequestDTO.getContractStatuses());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      query.setParameterList("ouCodes", filterRequestDTO.getOuCodes());
    }
  }

  /**
   * Finds the ACTIVE contract for a vendor whose effective and expiry dates both include the
   * timestamp, with both ends inclusive. Returns null when none matches, and if two active
   * contracts cover that instant, uniqueResult throws and the caller gets VendorContractException.
   */
  public VendorActiveHelperDTO getActiveContractSiteCode(String vendorCode, Long timestamp) {
    Session session = (Session) entityManager.getDelegate();
    try {
      Query query =
          session.createQuery(
              " SELECT new com.dortavik.compass.vendorcontract.dto.VendorActiveHelperDTO(  "
                  + " vc.code, vc.rlhFeederContractProfile.siteCode, vc.rlhFeederContractProfile.baseChargeCriteria, vc.rlhFeederContractProfile.fallbackChargeCriteria )  "
                  + " FROM VendorContract vc WHERE vc.rlhFeederContractProfile.vendorCode = :vendorCode "
                  + " AND vc.status = 'ACTIVE' AND vc.effectiveDate <= :timestamp AND vc.expiryDate >= :timestamp ");
      return (VendorActiveHelperDTO)
          query.setParameter("vendorCode", vendorCode).setParameter("timestamp", timestamp).uniqueResult();
    } catch (Exception exception) {
      log.error(
          "error while fetching active site for vendor-code: {} expense-type: {} error: {}",
          vendorCode,
          ExpenseType.RLH_FEEDER.name(),
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException(String.format("something went wrong, contact support"));
    }
  }

  /**
   * Yields 1 when a km commercial with this vehicle type belongs to the contract, and null when
   * none does; more than one matching row makes uniqueResult throw, which surfaces as
   * VendorContractException.
   */
  public Integer checkVehicleTypeByContractCode(String contractCode, String vehicleType) {
    Session session = (Session) entityManager.getDelegate();
    try {
      Query query =
          session.createQuery(
              " SELECT 1 FROM RlhFeederKmCommercial rfc WHERE rfc.vehicleType = :vehicleType AND rfc.contractProfile.vendorContract.code = :contractCode ");
      return (Integer)
          query
              .setParameter("contractCode", contractCode)
              .setParameter("vehicleType", vehicleType)
              .uniqueResult();
    } catch (Exception exception) {
      log.error(
          "error while checking vehicle type for contract-code: {} vehicle-type: {} error: {}",
          contractCode,
          vehicleType,
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException(String.format("something went wrong, contact support"));
    }
  }

  /**
   * Unlike the km check, returns the matching route commercial rows themselves, or an empty list
   * when the contract has none for that vehicle type.
   */
  public List<RlhFeederRouteCommercial> checkVehicleTypeAndRouteByContractCode(
          String contractCode, String vehicleType) {
    Session session = (Session) entityManager.getDelegate();
    try {
      Query query =
              session.createQuery(
                      " SELECT rfc FROM RlhFeederRouteCommercial rfc WHERE rfc.vehicleType = :vehicleType AND rfc.contractProfile.vendorContract.code = :contractCode ");
      return query
              .setParameter("contractCode", contractCode)
              .setParameter("vehicleType", vehicleType)
              .getResultList();
    } catch (Exception exception) {
      log.error(
              "error while checking vehicle type for contract-code: {} vehicle-type: {} error: {}",
              contractCode,
              vehicleType,
              ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException(String.format("something went wrong, contact support"));
    }
  }
}
