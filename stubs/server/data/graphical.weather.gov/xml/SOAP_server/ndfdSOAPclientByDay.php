<?xml version="1.0"?>
<dwml version="1.0">
  <head>
    <product concise-name="tabular-digital" operational-mode="official">
      <title>Three-day forecast</title>
      <creation-date refresh-frequency="PT1H">2027-07-10T06:00:00+10:00</creation-date>
    </product>
  </head>
  <data>
    <time-layout time-coordinate="local" summarization="24hourly">
      <layout-key>k-p24h-n3-1</layout-key>
      <start-valid-time>2027-07-10T06:00:00+10:00</start-valid-time>
      <start-valid-time>2027-07-11T06:00:00+10:00</start-valid-time>
      <start-valid-time>2027-07-12T06:00:00+10:00</start-valid-time>
    </time-layout>
    <parameters applicable-location="point1">
      <temperature type="maximum" units="Celsius" time-layout="k-p24h-n3-1">
        <name>Daily Maximum Temperature</name>
        <value>1</value>
        <value>3</value>
        <value>4</value>
      </temperature>
      <temperature type="minimum" units="Celsius" time-layout="k-p24h-n3-1">
        <name>Daily Minimum Temperature</name>
        <value>-5</value>
        <value>-3</value>
        <value>-2</value>
      </temperature>
      <weather time-layout="k-p24h-n3-1">
        <name>Weather Type, Coverage, and Intensity</name>
        <weather-conditions weather-summary="Light Snow"/>
        <weather-conditions weather-summary="Partly Sunny"/>
        <weather-conditions weather-summary="Sunny"/>
      </weather>
      <conditions-icon type="forecast-NWS" time-layout="k-p24h-n3-1">
        <name>Conditions Icons</name>
        <icon-link>https://feeds.buller.example/icons/snow.png</icon-link>
        <icon-link>https://feeds.buller.example/icons/sun.png</icon-link>
        <icon-link>https://feeds.buller.example/icons/sun.png</icon-link>
      </conditions-icon>
    </parameters>
  </data>
</dwml>
