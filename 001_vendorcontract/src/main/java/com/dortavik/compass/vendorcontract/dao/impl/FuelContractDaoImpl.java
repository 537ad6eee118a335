/*
 * Counts and pages through fuel vendor contracts that match a filter, using HQL built at run time
 * over VendorContract joined to FuelContractDetails. At startup the bean registers itself in
 * ExpenseDaoHandlerRegistry for the FUEL expense type. Both query methods use the same two
 * helpers: generateQuery appends the filter conditions to the query text before the query is
 * created, and addFilters then binds the named parameters those conditions use. Any failure is
 * logged with its full stack trace and rethrown as VendorContractException with a fixed message.
 */
package com.dortavik.compass.vendorcontract.dao.impl;

import com.dortavik.compass.vendorcontract.converter.impl.OUDetailsConverter;
import com.dortavik.compass.vendorcontract.dao.VendorContractDao;
import com.dortavik.compass.vendorcontract.repository.mysql.OUDetailsRepository;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
@Qualifier(value = "Fuel")
public class FuelContractDaoImpl implements VendorContractDao {
  private static final Logger log = LoggerFactory.getLogger(FuelContractDaoImpl.class);
  @PersistenceContext private EntityManager entityManager;

  @Autowired OUDetailsRepository ouDetailsRepository;
  @Autowired OUDetailsConverter ouDetailsConverter;

  @Autowired private ExpenseDaoHandlerRegistry expenseDaoHandlerRegistry;

  /**
   * Runs once after injection and registers this DAO under every type from getManagedExpenseTypes,
   * so changing that set changes which expense types the registry maps here.
   */
  @PostConstruct
  public void init() {
    getManagedExpenseTypes()
        .forEach(expenseType -> expenseDaoHandlerRegistry.registerHandler(expenseType, this));
  }

  @Override
  public Set<ExpenseType> getManagedExpenseTypes() {
    // Only FUEL is managed, and the singleton set cannot be modified.
    return Collections.singleton(ExpenseType.FUEL);
  }

  @Override
  public Long getCountByFilter(FilterRequestDTO filterRequestDTO) {
    // The JPA EntityManager is unwrapped to a Hibernate Session so the Hibernate Query API
    // (setParameter, uniqueResult) can be used.
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      // Counting distinct codes makes a contract that joins to several FuelContractDetails rows
      // count once: one code with two detail rows adds 1, not 2.
      sql.append(
          " SELECT COUNT( DISTINCT VC.code ) FROM VendorContract VC "
              + "JOIN FuelContractDetails FCD ON VC = FCD.vendorContract ");
      // The query has no WHERE clause, so each condition that generateQuery appends starts with
      // AND and extends the ON condition of the join; for this inner join it removes the same rows
      // a WHERE would.
      generateQuery(sql, filterRequestDTO);
      log.debug("generated count query: {}", sql);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      Long count = (Long) query.uniqueResult();
      log.debug("count returned by filter: {}", count);
      return count;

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
      // The constructor expression builds DTOs straight from the query; the argument order must
      // match a VendorContractLiteDTO constructor, and here the last two arguments are the pump
      // type name and the vendor code.
      sql.append(
          " SELECT new com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO ( "
              + "VC.id, VC.code, VC.expenseType, VC.status, VC.effectiveDate, VC.expiryDate, "
              + "FCD.pumpType.name, FCD.vendorCode) FROM VendorContract VC "
              + "JOIN FuelContractDetails FCD ON VC = FCD.vendorContract ");
      generateQuery(sql, filterRequestDTO);
      // Every selected column is grouped, so rows repeated by the join collapse into one DTO per
      // distinct combination of values.
      sql.append(
          " GROUP BY VC.id, VC.code, VC.expenseType, VC.status, VC.effectiveDate, "
              + "VC.expiryDate, FCD.pumpType.name, FCD.vendorCode");
      // Newest contracts come first; a fixed order keeps offset paging consistent between calls.
      sql.append(" ORDER BY VC.createdTimestamp DESC");
      log.debug("generated filter data query: {}", sql);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);

      // Offset is a row position, not a page number: offset 20 with size 10 returns rows 21 to 30
      // of the sorted result.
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
   * The expense type condition is always added, and the other conditions only when their list is
   * non-empty. For example, a filter with only vendor codes and expense types adds the
   * expenseTypes clause followed by the vendorCodes clause.
   */
  private void generateQuery(StringBuilder sql, FilterRequestDTO filterRequestDTO) {
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      sql.append(" AND VC.code IN :contractCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      sql.append(" AND VC.status IN :contractStatuses ");
    }
    sql.append(" AND VC.expenseType IN :expenseTypes ");
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      sql.append(" AND FCD.vendorCode IN :vendorCodes ");
    }
  }

  /**
   * Uses the same emptiness checks as generateQuery, so each named parameter in the text gets a
   * value; an empty or null list skips both the clause and the binding, leaving that field
   * unrestricted.
   */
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

    // Bound unconditionally to match the clause that generateQuery always appends.
    query.setParameter("expenseTypes", filterRequestDTO.getExpenseTypes());
  }
}
