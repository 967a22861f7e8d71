/*
 * Walks GetCityLogic's picker chain against the seed data: cities, then areas of city 330100,
 * kindergartens of area 330106, then classes of kindergarten 1. Each answer is read back as the
 * obj of reply().
 */
package com.tellavex.hikid.net;

import static org.junit.Assert.assertEquals;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.entity.json.GetCityAreaListEntity;
import com.tellavex.hikid.entity.json.GetCityListEntity;
import com.tellavex.hikid.entity.json.GetSchoolClassListEntity;
import com.tellavex.hikid.entity.json.GetSchoolListEntity;

import org.junit.Test;

public class GetCityLogicTest extends AppTestBase {

	@Test
	public void pickerListsComeFromTheSeedData() throws Exception {
		// setHandler returns the logic, so one instance serves all four calls and sends its
		// replies to the test's handler.
		GetCityLogic logic = GetCityLogic.getInstance().setHandler(handler);
		logic.getCityList();
		GetCityListEntity cities = (GetCityListEntity) reply().obj;
		assertEquals(2, cities.getListData().size());
		assertEquals("330100", cities.getListData().get(0).getCityCode());

		logic.getCityArea("330100");
		GetCityAreaListEntity areas = (GetCityAreaListEntity) reply().obj;
		assertEquals(2, areas.getListData().size());
		assertEquals("西湖区", areas.getListData().get(0).getCityAreaName());

		// Area 330106 holds only kindergarten 1, whose classes are asked for next.
		logic.getSchool("330106");
		GetSchoolListEntity kgs = (GetSchoolListEntity) reply().obj;
		assertEquals(1, kgs.getListData().size());
		assertEquals("西湖阳光幼儿园", kgs.getListData().get(0).getKgName());

		logic.getSchoolClass("1");
		GetSchoolClassListEntity clases = (GetSchoolClassListEntity) reply().obj;
		// Only the class list reply has its rc checked here.
		assertEquals(200, clases.getRc());
		assertEquals(3, clases.getListData().size());
		assertEquals("小一班", clases.getListData().get(0).getClasName());
	}
}
