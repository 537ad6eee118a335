/*
 * Reads Fauji-type vendor contracts through Hibernate by joining each VendorContract to its
 * FaujiContractProfile and its OU mappings in OuContractMapping. Like RPContractDao, it registers
 * itself in ExpenseDaoHandlerRegistry at startup, here for FAUJI. Filtering builds HQL text in
 * generateQuery and binds the matching optional parameters in addFilters, and the two must stay in
 * step. getByFilter then runs a second query for the OU mappings of the page's contracts and
 * attaches them to each DTO through setMappingForFilter.
 */
package com.dortavik.compass.vendorcontract.dao.impl;

import static com.dortavik.vms.enums.ExpenseType.FAUJI;

import com.dortavik.compass.vendorcontract.dao.VendorContractDao;
import com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.service.ExpenseDaoHandlerRegistry;
import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.OUDetailsDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.vms.enums.ExpenseType;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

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

/**
 * The qualifier Fauji lets injection points choose this implementation among the VendorContractDao
 * beans.
 */
@Repository
@Qualifier("Fauji")
public class FaujiContractDaoImpl implements VendorContractDao {

  private static final Logger log = LoggerFactory.getLogger(FaujiContractDaoImpl.class);

  @PersistenceContext private EntityManager entityManager;

  @Autowired private ExpenseDaoHandlerRegistry expenseDaoHandlerRegistry;

  /**
   * Runs after injection and registers this bean under FAUJI, the only type getManagedExpenseTypes
   * returns.
   */
  @PostConstruct
  public void init() {
    getManagedExpenseTypes()
        .forEach(expenseType -> expenseDaoHandlerRegistry.registerHandler(expenseType, this));
  }

  @Override
  public Set<ExpenseType> getManagedExpenseTypes() {
    return Collections.singleton(FAUJI);
  }

  @Override
  public Long getCountByFilter(FilterRequestDTO filterRequestDTO) {
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      // A contract mapped to several OUs yields one joined row per mapping, so the count uses
      // DISTINCT VC.code to count each contract once.
      sql.append(
          " SELECT COUNT( DISTINCT VC.code ) FROM VendorContract VC "
              + " JOIN FaujiContractProfile FCP ON VC = FCP.vendorContract "
              + " JOIN OuContractMapping OCM on VC = OCM.vendorContract ");
      generateQuery(sql, filterRequestDTO);
      log.debug("generated count  query: {}", sql);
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
      sql.append(
          " SELECT new com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO (  VC.id, VC.code, "
              + "VC.expenseType, VC.status, VC.effectiveDate,  VC.expiryDate, FCP.vendorCode, FCP.vendorName, FCP.parentCode"
              + " ) FROM VendorContract VC "
              + "JOIN FaujiContractProfile FCP ON VC = FCP.vendorContract JOIN OuContractMapping OCM ON VC = OCM.vendorContract ");
      generateQuery(sql, filterRequestDTO);
      // GROUP BY collapses the per-OU join rows into one row per contract. Without it, a contract
      // with three OU mappings would appear three times and take three slots of the page.
      sql.append(
          " GROUP BY VC.id, VC.code, VC.expenseType, VC.status, VC.effectiveDate, VC.expiryDate, "
              + "FCP.vendorCode, FCP.vendorName, FCP.parentCode  ");
      sql.append(" ORDER BY VC.createdTimestamp DESC");
      log.debug("generated filter data query: {}", sql);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      // offset is a row index: offset 20 with size 10 returns rows 21 to 30, newest first.
      query.setMaxResults(size);
      query.setFirstResult(offset);
      List<VendorContractLiteDTO> dtoList = query.getResultList();
      // An empty page returns early, which also avoids running the mapping query with an empty IN
      // list.
      if (CollectionUtils.isEmpty(dtoList)) {
        return dtoList;
      }
      // The second query fetches every OU mapping of the page's contracts, not only those matching
      // ouCodes. For example, a contract mapped to OU1 and OU2 and found with ouCodes [OU1] gets
      // both OUs in its details.
      sql = new StringBuilder("SELECT OCM From OuContractMapping OCM ");
      sql.append("WHERE vendorContract IN :vendorContracts ");
      Query mappingQuery = session.createQuery(sql.toString());
      // session.load gives a reference by id without needing the entity's data, which is enough to
      // compare contracts in the IN clause.
      mappingQuery.setParameter(
          "vendorContracts",
          dtoList
              .stream()
              .map(dto -> session.load(VendorContract.class, dto.getContractId()))
              .collect(Collectors.toList()));
      List<OuContractMapping> mappings = mappingQuery.getResultList();
      setMappingForFilter(dtoList, mappings);
      // Each DTO's reference becomes the vendor code of the first entry in its contract vendor
      // list.
      dtoList.forEach(
          vendorContractLiteDTO ->
              vendorContractLiteDTO.setReference(
                  vendorContractLiteDTO.getContractVendorDTOS().get(0).getVendorCode()));
      return dtoList;
    } catch (Exception exception) {
      log.error(
          "error while fetching data for filter: {} error: {}",
          filterRequestDTO,
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException("error while fetching data for filter api.");
    }
  }

  /**
   * Indexes the page's DTOs by contract id and appends one OUDetailsDTO per mapping to the owning
   * DTO's ouDetails list. toMap throws on duplicate ids, which the GROUP BY on VC.id prevents. The
   * lookup finds a DTO for each mapping because the mapping query was limited to these contracts.
   */
  private void setMappingForFilter(
      List<VendorContractLiteDTO> contractLiteDTOS, List<OuContractMapping> mappings) {
    Map<Long, VendorContractLiteDTO> idVsDTO =
        contractLiteDTOS
            .stream()
            .collect(Collectors.toMap(VendorContractLiteDTO::getContractId, dto -> dto));
    for (OuContractMapping mapping : mappings) {
      OUDetailsDTO ouDetailsDTO =
          OUDetailsDTO.builder()
              .ouCode(mapping.getOuCode())
              .ouType(mapping.getOuType())
              .build();
      idVsDTO.get(mapping.getVendorContract().getId()).getOuDetails().add(ouDetailsDTO);
    }
  }

  // Conditions are appended to the last join's ON clause; the query has no WHERE.
  private void generateQuery(StringBuilder sql, FilterRequestDTO filterRequestDTO) {
    // Each optional clause is added only for a non-empty list, and addFilters binds under the same
    // checks. Besides the RP filters, this adds parentCodes on the Fauji profile.
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      sql.append(" AND VC.code IN :contractCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      sql.append(" AND VC.status IN :contractStatuses ");
    }
    // Always added, so addFilters must always bind expenseTypes.
    sql.append(" AND VC.expenseType IN :expenseTypes ");
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      sql.append(" AND FCP.vendorCode IN :vendorCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getParentCodes())) {
      sql.append(" AND FCP.parentCode IN :parentCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      // This clause tests the joined mapping row, so a contract matches when any one of its OUs is
      // in the list.
      sql.append(" AND OCM.ouCode IN :ouCodes ");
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
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getParentCodes())) {
      query.setParameter("parentCodes", filterRequestDTO.getParentCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      query.setParameter("ouCodes", filterRequestDTO.getOuCodes());
    }
    query.setParameter("expenseTypes", filterRequestDTO.getExpenseTypes());
  }
}
